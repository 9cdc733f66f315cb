package com.lanbevan.utils;

import android.content.Context;

/**
 * The application context the helper works with when no caller hands one in.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
