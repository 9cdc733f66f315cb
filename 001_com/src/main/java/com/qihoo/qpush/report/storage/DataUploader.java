package com.qihoo.qpush.report.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.core.StatLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pending cache: entries {"k":kind,"l":level,"d":data} kept in order in preferences until
 * StatLogger has sent them. An entry at level L1, or any entry under the real-time policy, is sent
 * at once (the callers are on the stats worker).
 */
public class DataUploader {

    private static volatile boolean running = false;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qhstat_cache", Context.MODE_PRIVATE);
    }

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        prefs(context);
        running = true;
    }

    public static synchronized boolean hasPendingData(Context context) {
        return pending(context).length() > 0;
    }

    public static synchronized JSONArray pending(Context context) {
        try {
            return new JSONArray(prefs(context).getString("pending", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Drops the first count entries, the ones that were sent. */
    public static synchronized void remove(Context context, int count) {
        JSONArray all = pending(context);
        JSONArray rest = new JSONArray();
        for (int i = count; i < all.length(); i++) {
            rest.put(all.opt(i));
        }
        prefs(context).edit().putString("pending", rest.toString()).commit();
    }

    static void add(Context context, String kind, JSONObject data, QHStatAgent.DataUploadLevel level, boolean sendNow) {
        synchronized (DataUploader.class) {
            try {
                JSONArray all = pending(context);
                all.put(new JSONObject().put("k", kind).put("l", level.name()).put("d", data));
                prefs(context).edit().putString("pending", all.toString()).commit();
            } catch (JSONException e) {
                StatLogger.print("DataUploader", "add", e);
                return;
            }
        }
        if (sendNow || level == QHStatAgent.DataUploadLevel.L1 || StatLogger.getReportPolicy(context) == 1) {
            StatLogger.sendReports(context, true);
        }
    }

    static JSONObject with(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            StatLogger.print("DataUploader", key, e);
        }
        return data;
    }

    /** A page, with the session it was seen in. */
    public static void upload(Context context, JSONObject session, JSONObject data, QHStatAgent.DataUploadLevel level) {
        add(context, "page", with(data, "session", session), level, false);
    }

    /** An error (or, when not error, an event) with its session. */
    public static void upload(Context context, JSONObject session, JSONObject event, boolean error) {
        add(context, error ? "error" : "event", with(event, "session", session), QHStatAgent.DataUploadLevel.L5, false);
    }

    /** A session report of the given type (3 a new session to send now, 0 otherwise). */
    public static void upload(Context context, JSONObject clientData, long type, QHStatAgent.DataUploadLevel level) {
        add(context, "session", with(clientData, "type", type), level, false);
    }

    public static void upload(Context context, JSONObject data, String kind) {
        add(context, kind, data, QHStatAgent.DataUploadLevel.L5, false);
    }

    /** A custom or push event. */
    public static void cache(Context context, JSONObject event, boolean sendNow, QHStatAgent.DataUploadLevel level) {
        add(context, "event", event, level, sendNow);
    }
}
