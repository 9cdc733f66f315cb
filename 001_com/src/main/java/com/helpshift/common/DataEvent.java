package com.helpshift.common;

/**
 * Data the SDK fetches and retries after a failure.
 */
public class DataEvent {
    public enum Type {
        CONFIG,
        FAQ,
        CONVERSATION
    }
}
