package com.qihoo.qpush.report.core;

import android.content.Context;

import com.qihoo.qpush.report.storage.DataUploader;

/**
 * Crash capture: once started, an uncaught exception is stored as a "crash" error event (on the
 * dying thread, as the worker may not run again) before the previous handler gets it.
 */
public class StatManager implements Thread.UncaughtExceptionHandler {

    private static final StatManager instance = new StatManager();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    public static StatManager getInstance() {
        return instance;
    }

    public synchronized void start(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            DataUploader.upload(context, SessionTracker.getSessionInfo(context), EventBuilder.build(StatLogger.stackTrace(e), context, "crash"), true);
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
