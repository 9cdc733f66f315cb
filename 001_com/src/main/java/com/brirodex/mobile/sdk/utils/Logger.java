/*
 * Provides per-class logging with one global minimum priority and one optional global sink shared
 * by every Logger. Each instance stores a name, and the d, e, i, v and w methods fix the priority
 * and funnel into one private log method. That method drops anything below the current level, then
 * formats the text and sends it to the OnLogger listener when one is set, or to Log.println under
 * the fixed tag otherwise. shouldCreateLog is public so callers can skip building messages that
 * would be discarded anyway.
 */
package com.brirodex.mobile.sdk.utils;

import android.util.Log;

@SuppressWarnings("ALL")
public class Logger
{

    public interface OnLogger
    {
        /**
         * Receives the priority, the fixed tag, the formatted message and an optional throwable,
         * replacing Logcat output entirely while set.
         */
        void log(int priority, String tag, String msg, Throwable tr);
    }

    //------------------------------
    //
    //     Log Priority levels
    //
    // VERBOSE : Log.VERBOSE = 2.
    //  DEBUG :Log.DEBUG = 3
    //  INFO : Logs.INFO = 4
    //  WARN : Logs.WARN = 5
    //  ERROR : Logs.ERROR = 6
    //  ASSERT : Logs.ASSERT = 7
    //
    // NOTE : default priority is Log.VERBOSE
    //
    //------------------------------
    private static int priorityLevel = Log.VERBOSE;

    /**
     * Shared by all instances; while null, output goes to Log.println.
     */
    private static OnLogger listener;

    private static final String TAG        = "UN-SDK";
    private static final String arrow      = " -> ";
    private static final String colon      = " : ";
    private static final String Brackets   = "()";
    private static final String EMPTY      = "";

    private final String className;

    public Logger(Class<?> clazz)
    {
        // The simple name, without package, becomes the message prefix.
        this.className = clazz.getSimpleName();
    }

    public Logger(String name)
    {
        this.className = name;
    }

    public static int getLoggerLevel()
    {
        return priorityLevel;
    }

    private void log(final int priorityLevel, final String methodName, final String message)
    {
        // Same as the four-argument form with no throwable.
        log(priorityLevel, methodName, message, null);
    }

    private void log(final int priorityLevel, final String methodName, final String message, Throwable ex)
    {
        if (!shouldCreateLog(priorityLevel))
            return;

        // Example: className ReportManager, methodName onReport and message x give "ReportManager
        // -> onReport() : x"; a null methodName leaves the message unprefixed.
        final String msg = (methodName != null) ? className + arrow + methodName + Brackets + colon + message : message;
        if (listener != null) {
            listener.log(priorityLevel, TAG, msg, ex);
        }
        else {
            // Without a listener only the text reaches Logcat; the throwable is not written.
            Log.println(priorityLevel, TAG, msg);
        }
    }

    public static void release()
    {
        // Later output goes back to Log.println; the priority level is kept.
        listener = null;
    }

    public static void setLoggerLevel(int priorityLevel)
    {
        // Any int is accepted; messages at or above it pass, so a value above Log.ERROR silences
        // every d, e, i, v and w call.
        Logger.priorityLevel = priorityLevel;
    }

    public static void setOnLoggerListener(OnLogger listener)
    {
        Logger.listener = listener;
    }

    public static boolean shouldCreateLog(final int priorityLevel)
    {
        // Example: with the level at Log.WARN (5), DEBUG (3) gives false and ERROR (6) gives true.
        return priorityLevel >= Logger.priorityLevel;
    }

    public void d(final String methodName, final String subMessage)
    {
        log(Log.DEBUG, methodName, subMessage);
    }

    public void d(final String methodName, final String subMessage, Throwable ex)
    {
        log(Log.DEBUG, methodName, subMessage, ex);
    }

    public void d(final String methodName, Throwable ex)
    {
        // Throwable-only variants pass an empty message, so a prefixed line ends in " : ".
        log(Log.DEBUG, methodName, EMPTY, ex);
    }

    public void e(final String methodName, final String subMessage)
    {
        log(Log.ERROR, methodName, subMessage);
    }

    public void e(final String methodName, final String subMessage, Throwable ex)
    {
        log(Log.ERROR, methodName, subMessage, ex);
    }

    public void e(final String methodName, Throwable ex)
    {
        log(Log.ERROR, methodName, EMPTY, ex);
    }

    public void i(final String methodName, final String subMessage)
    {
        log(Log.INFO, methodName, subMessage);
    }

    public void i(final String methodName, final String subMessage, Throwable ex)
    {
        log(Log.INFO, methodName, subMessage, ex);
    }

    public void i(final String methodName, Throwable ex)
    {
        log(Log.INFO, methodName, EMPTY, ex);
    }

    public void v(final String methodName, final String subMessage)
    {
        log(Log.VERBOSE, methodName, subMessage);
    }

    public void v(final String methodName, final String subMessage, Throwable ex)
    {
        log(Log.VERBOSE, methodName, subMessage, ex);
    }

    public void v(final String methodName, Throwable ex)
    {
        log(Log.VERBOSE, methodName, EMPTY, ex);
    }

    public void w(final String methodName, final String subMessage)
    {
        log(Log.WARN, methodName, subMessage);
    }

    public void w(final String methodName, final String subMessage, Throwable ex)
    {
        log(Log.WARN, methodName, subMessage, ex);
    }

    public void w(final String methodName, Throwable ex)
    {
        log(Log.WARN, methodName, EMPTY, ex);
    }

}
