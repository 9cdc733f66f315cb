/*
 * Keeps the session id, start time, last pause time and activity list in the "qhstat_session"
 * preferences, with every method locking on the class. checkResume keeps or replaces the session
 * on each resume, markPaused and recordActivity update it, and getSessionInfo reads it back.
 */
package com.qihoo.qpush.report.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session bookkeeping. A resume more than QHSTAT_SESSION_TIMEOUT seconds (30 by default) after the
 * last pause starts a new session, which is reported at once.
 */
public class SessionTracker {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qhstat_session", Context.MODE_PRIVATE);
    }

    /**
     * Creates and stores a 32-hex-character id on first use; later calls return the stored one
     * until checkResume replaces it.
     */
    static synchronized String sessionId(Context context) {
        String id = prefs(context).getString("sid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("sid", id).commit();
        }
        return id;
    }

    /** The current session: id "sid", start "s", last pause "pe", activities "act" [{"n","d","e"}]. */
    public static synchronized JSONObject getSessionInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("sid", sessionId(context));
            info.put("s", prefs(context).getLong("start", 0L));
            info.put("pe", prefs(context).getLong("pause", 0L));
            // If the stored activity list does not parse, an empty object is returned instead of a
            // partial one.
            info.put("act", new JSONArray(prefs(context).getString("act", "[]")));
            return info;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static synchronized void markPaused(Context context, long time) {
        prefs(context).edit().putLong("pause", time).commit();
    }

    public static synchronized void recordActivity(Context context, String name, long duration, long end) {
        try {
            // Appends to the stored list; on a JSON failure the error is logged and the list is
            // left as it was.
            JSONArray activities = new JSONArray(prefs(context).getString("act", "[]"));
            activities.put(new JSONObject().put("n", name).put("d", duration).put("e", end));
            prefs(context).edit().putString("act", activities.toString()).commit();
        } catch (JSONException e) {
            StatLogger.print("SessionTracker", "recordActivity", e);
        }
    }

    /** True when this resume starts a new session. */
    public static synchronized Boolean checkResume(Context context, long time) {
        long pause = prefs(context).getLong("pause", 0L);
        long timeout = StatConfig.meta(context).getInt("QHSTAT_SESSION_TIMEOUT", 30) * 1000L;
        // Keeps the session only when an id exists, the pause is not before the start and the gap
        // is within the timeout. With the default 30000 ms, a pause at 1000000 and a resume at
        // 1025000 keep it, but a resume at 1031000 does not. A reset sets pause to 0, below start,
        // so until markPaused runs every resume starts a new session.
        if (prefs(context).contains("sid") && pause >= prefs(context).getLong("start", 0L) && time - pause <= timeout) {
            return Boolean.FALSE;
        }
        prefs(context).edit().putString("sid", UUID.randomUUID().toString().replace("-", ""))
                .putLong("start", time).putLong("pause", 0L).putString("act", "[]").commit();
        SendStatus.markDate(context, SendStatus.Key.StartDate.name());
        return Boolean.TRUE;
    }
}
