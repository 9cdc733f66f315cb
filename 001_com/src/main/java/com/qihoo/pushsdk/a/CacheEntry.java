/*
 * Models one cache entry: a string key, a time, a result listener, and mutable timestamp and
 * handled fields, ordered so that the latest time comes first. Keys come from push messages.
 * buildKeyFromType turns types 6, 7 and 1 into the same key forms that buildKey gives types 2, 5
 * and 0, so messages of each paired type share one key.
 */
package com.qihoo.pushsdk.a;

import com.qihoo.pushsdk.message.PushMessage;

public class CacheEntry implements Comparable {
    public interface ResultListener {
        void onResult(String dataString, boolean cacheHit);
    }

    private static final String TAG = CacheEntry.class.getSimpleName();
    public static final int PRIORITY_BASE;
    private static int sSeed = 200;

    static {
        // Runs once at class load, so PRIORITY_BASE is 201.
        PRIORITY_BASE = ++sSeed;
    }

    public final String key;
    public final ResultListener listener;
    public final long time;
    public long timestamp;
    public boolean handled = false;

    @Override
    public int compareTo(Object another) {
        return this.compareByTime((CacheEntry) another);
    }

    public CacheEntry(String key, long time, ResultListener listener) {
        this.key = key;
        this.time = time;
        this.listener = listener;
    }

    public CacheEntry(PushMessage msg, long time, ResultListener listener) {
        this(buildKey(msg), time, listener);
    }

    public static String buildKey(PushMessage msg) {
        StringBuilder key = new StringBuilder();
        int type = msg.getType();
        switch (type) {
            case 2:
            case 5: {
                key.append(type).append(":");
                String token = msg.getValue("");
                // For type 2 with a value of "abc@xyz", the key is "2:xyz". With no '@' it is just
                // "2:", and types other than 0, 2 and 5 give an empty key.
                String[] parts = token.split("@");
                if (parts.length > 1) key.append(parts[1]);
                break;
            }
            case 0: {
                key.append(type);
                break;
            }
            default: {
                break;
            }
        }
        return key.toString();
    }

    public static String buildKeyFromType(PushMessage msg) {
        StringBuilder key = new StringBuilder();
        int type = msg.getType();
        switch (type) {
            // Type 6 with value "xyz" gives "2:xyz", matching buildKey for a type 2 message
            // carrying "abc@xyz". A null value leaves only the prefix.
            case 6: {
                key.append("2:");
                String imei = msg.getValue("");
                if (imei != null) key.append(imei);
                break;
            }
            case 7: {
                key.append("5:");
                String token = msg.getValue("");
                if (token != null) key.append(token);
                break;
            }
            case 1: {
                key.append(0);
                break;
            }
            default: {
                break;
            }
        }
        return key.toString();
    }

    public int compareByTime(CacheEntry other) {
        // The arguments are swapped so the order is descending: time 5 against 3 gives compare(3,
        // 5) = -1, so the later entry sorts first.
        return Long.compare(other.time, this.time);
    }
}
