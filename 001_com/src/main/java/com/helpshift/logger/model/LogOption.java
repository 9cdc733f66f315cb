package com.helpshift.logger.model;

/**
 * One extra key and value attached to a log entry (for example the thread name).
 */
public class LogOption {
    public final String key;
    public final Object value;

    public LogOption(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
