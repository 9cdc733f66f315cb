package com.lanbevan.utils.report;

import android.content.Context;

/**
 * Starts the update report on its own thread.
 */
public class UpdateReporter {
    public static void report(Context context, String pkgName, String channel) {
        new UpdateThread(context, pkgName, channel).start();
    }
}
