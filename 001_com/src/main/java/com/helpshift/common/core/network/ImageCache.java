/*
 * Reads and writes CachedImageInfo records in a KeyValueStore, keyed by "image:" plus the URL, and
 * can update the fetch time and outcome of a record that is already cached.
 */
package com.helpshift.common.core.network;

import com.helpshift.common.platform.KeyValueStore;

/**
 * CachedImageInfo per image URL, kept in the key-value store.
 */
public class ImageCache {
    private final KeyValueStore kvStore;

    public ImageCache(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public CachedImageInfo get(String url) {
        return (CachedImageInfo) kvStore.get("image:" + url);
    }

    public void put(String url, CachedImageInfo info) {
        kvStore.set("image:" + url, info);
    }

    /**
     * Does nothing when the URL has no record. The changed record must be written back with put,
     * because get returns a freshly deserialized object.
     */
    public void updateFetchTime(String url, long fetchTime, boolean successful) {
        CachedImageInfo info = get(url);
        if (info != null) {
            info.fetchTime = fetchTime;
            info.successful = successful;
            put(url, info);
        }
    }
}
