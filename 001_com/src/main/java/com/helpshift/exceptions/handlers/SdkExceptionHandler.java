/*
 * Wraps the previous default handler. Exceptions with SDK frames are logged as warnings with
 * per-thread extras, and each exception is then forwarded unchanged to the previous handler when
 * one exists.
 */
package com.helpshift.exceptions.handlers;

import android.content.Context;

import com.helpshift.logger.model.LogOption;
import com.helpshift.util.ErrorReportUtil;
import com.helpshift.util.Logger;

/**
 * An exception handler that looks for crashes originating from the SDK using a package prefix.
 *
 */
final class SdkExceptionHandler implements Thread.UncaughtExceptionHandler {

    final Context context;
    final Thread.UncaughtExceptionHandler defaultHandler;

    SdkExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        boolean sdkException = CrashReporter.isSdkException(exception);
        if (sdkException) {
            String message = "UNCAUGHT EXCEPTION ";
            LogOption[] logOptions = ErrorReportUtil.getThreadExtras(context, thread).toArray(new LogOption[0]);
            Logger.logWarning("UncaughtExceptionHandler", message, exception, logOptions);
        }
        // Forwarding happens whether or not the exception was logged, so the earlier handler still
        // sees each exception. With a null previous handler, nothing further runs.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
