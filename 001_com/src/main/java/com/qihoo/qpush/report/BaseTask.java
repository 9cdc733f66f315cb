package com.qihoo.qpush.report;

import com.qihoo.qpush.report.core.StatLogger;

/**
 * A unit of work for the stats executor. A throwable from doWork is logged, so one failing task
 * never stops the single worker thread.
 */
public abstract class BaseTask implements Runnable {

    public abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable e) {
            StatLogger.print("BaseTask", "", e);
        }
    }
}
