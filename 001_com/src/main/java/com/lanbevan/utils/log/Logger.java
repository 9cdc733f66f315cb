/*
 * Logging entry points that produce no output: logError forwards to logMessage along with the
 * debug flag, and logMessage does nothing.
 */
package com.lanbevan.utils.log;

import com.lanbevan.utils.DebugFlag;

public class Logger {

    public static void logErrorCode(int code) {
        String.format("[ErrorCode = %s]", code);
    }

    public static void logError(String tag) {
        logMessage(tag, DebugFlag.isEnabled());
    }

    // 不输出任何日志
    public static void logMessage(String msg, boolean isError) {
    }
}
