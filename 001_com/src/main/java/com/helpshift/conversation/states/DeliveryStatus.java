package com.helpshift.conversation.states;

/**
 * Status of a conversation on the server; getValue() is the number the server uses.
 */
public enum DeliveryStatus {
    UNKNOWN(-1),
    NEW(0),
    WAITING_FOR_AGENT(1),
    RESOLUTION_REQUESTED(2),
    RESOLUTION_ACCEPTED(3),
    RESOLUTION_REJECTED(4),
    RESOLUTION_EXPIRED(5),
    REJECTED(6),
    ARCHIVED(7),
    AUTHOR_MISMATCH(8),
    COMPLETED_ISSUE_CREATED(9);

    private final int value;

    DeliveryStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
