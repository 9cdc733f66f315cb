package com.qihoo.qpush.report.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo.qpush.report.dispatch.ExecutorHolder;
import com.qihoo.qpush.report.storage.DataUploader;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Settings of the stats SDK. The host sets them as meta-data of its application in the manifest;
 * each is read when it is used.
 */
public class StatConfig {

    /** The application context last seen, for the calls that take none. */
    public static volatile Context context;
    public static int dcsdkErrorCount = 0;
    private static boolean timersStarted = false;

    /** Feature switches by id (11 pages, 16 push, 17 social); QHSTAT_DISABLED_FEATURES lists those off, e.g. "11,17". */
    public static class FeatureFlags {
        private final String disabled;

        FeatureFlags(String disabled) {
            this.disabled = "," + disabled.replace(" ", "") + ",";
        }

        public boolean isEnabled(int id) {
            return !disabled.contains("," + id + ",");
        }
    }

    public static Bundle meta(Context ct) {
        Bundle bundle = null;
        if (ct != null) {
            try {
                bundle = ct.getPackageManager().getApplicationInfo(ct.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                StatLogger.print("StatConfig", "meta", e);
            }
        }
        return bundle != null ? bundle : Bundle.EMPTY;
    }

    public static void setup(Context ct) {
        context = ct;
        DataUploader.start(ct);
    }

    /** Flushes what is pending every QHSTAT_FLUSH_INTERVAL seconds (10 minutes by default). */
    public static synchronized void startTimers(final Context ct) {
        if (timersStarted) {
            return;
        }
        timersStarted = true;
        long interval = meta(ct).getInt("QHSTAT_FLUSH_INTERVAL", 600);
        ((ScheduledExecutorService) ExecutorHolder.executor).scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    StatLogger.uploadData(ct, true);
                } catch (Throwable e) {
                    StatLogger.print("StatConfig", "timer", e);
                }
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    public static int getLogLevel(Context ct) {
        return meta(ct).getInt("QHSTAT_LOG_LEVEL", 0);
    }

    public static Context getSafeContext(Context ct) {
        Context app = ct == null ? null : ct.getApplicationContext();
        Context safe = app != null ? app : ct;
        if (safe != null) {
            context = safe;
        }
        return safe;
    }

    public static FeatureFlags getFeatureFlags(Context ct) {
        return new FeatureFlags(meta(ct).getString("QHSTAT_DISABLED_FEATURES", ""));
    }

    /** A kind of data ("activity", ...) is reported unless QHSTAT_SKIP_KINDS lists it. */
    public static boolean shouldReport(Context ct, String kind) {
        String skipped = "," + meta(ct).getString("QHSTAT_SKIP_KINDS", "").replace(" ", "") + ",";
        return !skipped.contains("," + kind + ",");
    }

    /** Least time between two survival reports, QHSTAT_BACKGROUND_INTERVAL seconds (one day by default). */
    public static long getBackgroundInterval(Context ct) {
        return meta(ct).getInt("QHSTAT_BACKGROUND_INTERVAL", 86400) * 1000L;
    }
}
