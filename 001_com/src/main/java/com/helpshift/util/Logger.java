/*
 * Static logging facade that forwards tag, message, throwables and options to a shared LogSink
 * through dispatch, mapping levels 2, 4, 8 and 16 to the sink's verbose, debug, info and warn
 * calls. Every log call is dropped while sink is null. Single-throwable overloads wrap the
 * argument, even null, in a one-element array.
 */
package com.helpshift.util;

import com.helpshift.logger.LogSink;
import com.helpshift.logger.model.LogOption;

public class Logger {

    /**
     * Public and assignable by callers; setTimeoutSeconds needs it non-null, as it skips
     * dispatch's null check.
     */
    public static LogSink sink;

    /**
     * Set the timeout of the log sink.
     * @param timeoutSeconds timeout in seconds. Can be fractional
     */
    public static void setTimeoutSeconds(float timeoutSeconds) {
        // Seconds are scaled to milliseconds and truncated: 1.5 gives 1500, 0.0004 gives 0.
        sink.setTimeout((long) (timeoutSeconds * 1000));
    }

    public static void logVerbose(String tag, String message, Throwable exception) {
        dispatch(2, tag, message, new Throwable[] {exception});
    }

    public static void logVerbose(String tag, String message, Throwable throwable, LogOption... logOptions) {
        dispatch(2, tag, message, new Throwable[] {throwable}, logOptions);
    }

    public static void logDebug(String tag, String message, Throwable throwable, LogOption... logOptions) {
        dispatch(4, tag, message, new Throwable[] {throwable}, logOptions);
    }

    public static void logInfo(String tag, String message, Throwable throwable, LogOption... logOptions) {
        dispatch(8, tag, message, new Throwable[] {throwable}, logOptions);
    }

    public static void logInfo(String tag, String message, Throwable[] throwable, LogOption... logOptions) {
        dispatch(8, tag, message, throwable, logOptions);
    }

    public static void logWarning(String tag, String message, Throwable throwable, LogOption... logOptions) {
        dispatch(16, tag, message, new Throwable[] {throwable}, logOptions);
    }

    public static void logWarning(String tag, String message, Throwable[] throwable, LogOption... logOptions) {
        dispatch(16, tag, message, throwable, logOptions);
    }

    /**
     * Levels other than 2, 4, 8 and 16 fall through the switch and are not logged.
     */
    private static void dispatch(int level, String tag, String msg, Throwable[] throwable, LogOption... options) {
        if (sink == null) return;
        switch (level) {
            case 2:
                sink.verbose(tag, msg, throwable, options);
                break;
            case 4:
                sink.debug(tag, msg, throwable, options);
                break;
            case 8:
                sink.info(tag, msg, throwable, options);
                break;
            case 16:
                sink.warn(tag, msg, throwable, options);
                break;
        }
    }
}
