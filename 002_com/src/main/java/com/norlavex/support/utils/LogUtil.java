/*
 * Writes debug lines to the system log under one fixed tag.
 */
package com.norlavex.support.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EGLS";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }
}
