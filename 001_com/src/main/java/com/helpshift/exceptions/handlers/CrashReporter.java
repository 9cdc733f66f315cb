/*
 * Installs a handler that logs uncaught exceptions whose stack trace mentions the SDK package,
 * then passes them on to the handler that was installed before.
 */
package com.helpshift.exceptions.handlers;

import android.content.Context;
import android.util.Log;

/**
 * Reports crashes originating from inside the SDK.
 *
 */
public class CrashReporter {
    private static final CharSequence PACKAGE_PREFIX = "com.helpshift";

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler sdkExceptionHandler = new SdkExceptionHandler(context, defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(sdkExceptionHandler);
    }

    static boolean isSdkException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // Matches anywhere in the printed trace, so an exception with an SDK frame further down,
        // or in a cause, also counts.
        String stackTrace = Log.getStackTraceString(throwable);
        return stackTrace.contains(PACKAGE_PREFIX);
    }
}
