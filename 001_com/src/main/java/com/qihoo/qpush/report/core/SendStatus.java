package com.qihoo.qpush.report.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When things were last done. A "Date" key holds the day (yyyyMMdd) and is set only for that day;
 * a "Time" key holds the moment in milliseconds.
 */
public class SendStatus {

    public enum Key {StartDate, LastSendDate, SurvivalSendDate, SurvivalSendTime}

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isSet(Context context, String key) {
        return today().equals(PrefStore.prefs(context).getString(key, null));
    }

    public static boolean isIntervalElapsed(Context context, String key, long interval) {
        long last = PrefStore.prefs(context).getLong(key, 0L);
        return System.currentTimeMillis() - last >= interval;
    }

    public static void markDate(Context context, String key) {
        PrefStore.prefs(context).edit().putString(key, today()).commit();
    }

    public static void markTime(Context context, String key) {
        PrefStore.prefs(context).edit().putLong(key, System.currentTimeMillis()).commit();
    }
}
