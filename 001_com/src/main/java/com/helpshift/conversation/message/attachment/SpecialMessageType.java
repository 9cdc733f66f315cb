package com.helpshift.conversation.message.attachment;

/**
 * The notice shown at the foot of a conversation instead of the reply box.
 */
public enum SpecialMessageType {
    NONE,
    REDACTED_STATE,
    CSAT_RATING,
    START_NEW_CONVERSATION,
    REJECTED_MESSAGE,
    ARCHIVAL_MESSAGE,
    CONVERSATION_ENDED_MESSAGE,
    AUTHOR_MISMATCH
}
