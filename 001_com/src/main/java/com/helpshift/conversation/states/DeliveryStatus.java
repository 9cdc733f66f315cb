package com.helpshift.conversation.states;

/**
 * Status of a conversation on the server.
 */
public enum DeliveryStatus {
    NEW,
    IN_PROGRESS,
    RESOLUTION_REQUESTED,
    RESOLUTION_ACCEPTED,
    RESOLUTION_REJECTED,
    RESOLUTION_EXPIRED,
    REJECTED,
    ARCHIVED,
    AUTHOR_MISMATCH
}
