/*
 * Opens the SDK's main preferences file and writes single values into it; init stamps today under
 * StartDate through SendStatus.
 */
package com.qihoo.qpush.report.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences ("qhstat"): client id, report policy, send status.
 */
public class PrefStore {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qhstat", Context.MODE_PRIVATE);
    }

    /** Records today's start, which lets the connectivity triggers send. */
    public static void init(Context context) {
        SendStatus.markDate(context, SendStatus.Key.StartDate.name());
    }

    /**
     * The setter follows the value's runtime class; other types are stored as their toString text,
     * e.g. 2.5f as "2.5", and commit writes before it returns.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value goes to putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }
}
