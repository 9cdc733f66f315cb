package com.qihoo.antispam.util;

/**
 * The device collector's name for the SDK's log; it writes through {@link Logger}.
 */
public class Logger2 {
    public static void log(Object t, String fmt, Object... args) {
        Logger.debug(t instanceof Throwable ? (Throwable) t : null, fmt, args);
    }
}
