package com.lanbevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The helper's settings, in the preferences "lanbevan" of the held context.
 */
public class PrefsUtils {
    /** The stored value of key, typed like def; def when unset or when there is no context. */
    public static Object getValue(String key, Object def) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences("lanbevan", 0);
        if (!prefs.contains(key)) {
            return def;
        }
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        }
        if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        }
        if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        }
        return prefs.getString(key, def == null ? null : def.toString());
    }
}
