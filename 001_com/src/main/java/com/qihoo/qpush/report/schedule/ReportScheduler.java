package com.qihoo.qpush.report.schedule;

import android.content.Context;

import com.qihoo.qpush.report.BaseTask;
import com.qihoo.qpush.report.core.StatConfig;
import com.qihoo.qpush.report.core.StatLogger;
import com.qihoo.qpush.report.dispatch.ExecutorHolder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One report soon: QHSTAT_REPORT_DELAY seconds (30 by default) after it is asked for, on the stats
 * worker. Asking again while one is due changes nothing.
 */
public class ReportScheduler {

    private static ScheduledFuture<?> due;

    public static synchronized void schedule(final Context context) {
        if (due != null && !due.isDone()) {
            return;
        }
        long delay = StatConfig.meta(context).getInt("QHSTAT_REPORT_DELAY", 30);
        due = ((ScheduledExecutorService) ExecutorHolder.executor).schedule(new BaseTask() {
            @Override
            public void doWork() {
                StatLogger.sendReports(context, true);
            }
        }, delay, TimeUnit.SECONDS);
    }

    public static synchronized void cancel() {
        if (due != null) {
            due.cancel(false);
        }
    }
}
