/*
 * Writes the SDK's log lines under one fixed tag. Each level method formats the message first and
 * hands its throwable straight to android.util.Log.
 */
package com.qihoo.antispam.util;

import android.util.Log;

/**
 * The SDK's log: a format with its arguments, and an optional throwable.
 */
public class Logger {
    private static final String TAG = "holmes";

    /**
     * With no arguments the text is returned as is, so a literal % cannot throw. A format that
     * fails on its arguments also falls back to the raw text.
     */
    static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void debug(Throwable t, String fmt, Object... args) {
        Log.d(TAG, format(fmt, args), t);
    }

    public static void warn(Throwable t, String fmt, Object... args) {
        Log.w(TAG, format(fmt, args), t);
    }

    public static void error(Throwable t, String fmt, Object... args) {
        Log.e(TAG, format(fmt, args), t);
    }
}
