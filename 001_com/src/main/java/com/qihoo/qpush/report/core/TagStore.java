package com.qihoo.qpush.report.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.qpush.report.QHStatAgent;

/**
 * Tags and per-kind settings ("tag", "uid", "DataUploadLevelPage", the extra tags i1..i10).
 */
public class TagStore {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qhstat_tags", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** Stores the extra tag value in its slot. */
    public static void put(Context context, String value, QHStatAgent.ExtraTagIndex index) {
        put(context, index.name(), value);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
