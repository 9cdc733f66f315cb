/*
 * Logging backend. Each level method funnels into the synchronized write, which formats the
 * message with its options and stack traces, prints it to the Android log at the matching
 * priority, and appends a "level/tag: text" line to entries. The oldest lines beyond limit are
 * dropped. timeout is only stored here.
 */
package com.helpshift.logger;

import android.util.Log;

import com.helpshift.logger.model.LogOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where Logger writes: each entry goes to the Android log and is kept (newest limit entries) for
 * the debug log that is sent with an issue.
 */
public class LogSink {
    /**
     * Held oldest first and trimmed from the front.
     */
    public final List<String> entries = new ArrayList<>();
    public int limit;
    public long timeout;

    public LogSink(int limit) {
        this.limit = limit;
    }

    public void verbose(String tag, String msg, Throwable[] throwables, LogOption... options) {
        write(Log.VERBOSE, "V", tag, msg, throwables, options);
    }

    public void debug(String tag, String msg, Throwable[] throwables, LogOption... options) {
        write(Log.DEBUG, "D", tag, msg, throwables, options);
    }

    public void info(String tag, String msg, Throwable[] throwables, LogOption... options) {
        write(Log.INFO, "I", tag, msg, throwables, options);
    }

    public void warn(String tag, String msg, Throwable[] throwables, LogOption... options) {
        write(Log.WARN, "W", tag, msg, throwables, options);
    }

    public void setTimeout(long timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    /**
     * Example: msg "x", one option k=v and one throwable give "x [k=v]" followed by a newline and
     * the stack trace. A null msg becomes "", and null throwables are skipped.
     */
    private synchronized void write(int priority, String level, String tag, String msg, Throwable[] throwables, LogOption[] options) {
        StringBuilder text = new StringBuilder(msg == null ? "" : msg);
        if (options != null && options.length > 0) {
            text.append(' ').append(Arrays.toString(options));
        }
        if (throwables != null) {
            for (Throwable t : throwables) {
                if (t != null) {
                    text.append('\n').append(Log.getStackTraceString(t));
                }
            }
        }
        Log.println(priority, tag, text.toString());
        entries.add(level + "/" + tag + ": " + text);
        // A limit of 0 or less leaves entries empty after every write. Each remove(0) shifts the
        // remaining entries.
        while (entries.size() > limit) {
            entries.remove(0);
        }
    }
}
