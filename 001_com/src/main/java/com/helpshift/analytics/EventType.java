package com.helpshift.analytics;

/**
 * Events the SDK publishes to the host app.
 */
public enum EventType {
    TIMER_EXPIRED,
    RESOLUTION_ACCEPTED,
    RESOLUTION_REJECTED,
    CONVERSATION_POSTED,
    MESSAGE_ADDED
}
