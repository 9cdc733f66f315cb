package com.qihoo.qpush.report;

import android.content.Context;

import com.qihoo.qpush.report.core.StatConfig;

/**
 * Run modes of the stats SDK, read from the application's meta-data (see StatConfig.meta):
 * QHSTAT_MANUAL_MODE, QHSTAT_DEBUG_MODE, QHSTAT_RECORDER_MODE (booleans) and
 * QHSTAT_PERFORMANCE_LEVEL (int, 0 by default).
 */
public class QHConfig {

    public static boolean isManualMode(Context context) {
        return StatConfig.meta(context).getBoolean("QHSTAT_MANUAL_MODE", false);
    }

    public static boolean isDebugMode(Context context) {
        return StatConfig.meta(context).getBoolean("QHSTAT_DEBUG_MODE", false);
    }

    /** Recorder mode only stores events; they leave with the next batch. */
    public static boolean isRecorderMode() {
        return StatConfig.meta(StatConfig.context).getBoolean("QHSTAT_RECORDER_MODE", false);
    }

    public static boolean isPerformanceLevel(int level) {
        return StatConfig.meta(StatConfig.context).getInt("QHSTAT_PERFORMANCE_LEVEL", 0) == level;
    }
}
