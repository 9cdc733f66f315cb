package com.helpshift.conversation.resolution;

/**
 * The customer-satisfaction survey state of a resolved conversation.
 */
public enum ResolutionStatus {
    NONE,
    ACCEPTED,
    REJECTED,
    SUBMITTED_NOT_SYNCED,
    SUBMITTED_SYNCED,
    EXPIRED
}
