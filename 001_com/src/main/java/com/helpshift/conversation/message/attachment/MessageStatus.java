package com.helpshift.conversation.message.attachment;

/**
 * Send state of a user's message.
 */
public enum MessageStatus {
    UNSENT_NOT_RETRYABLE,
    UNSENT_RETRYABLE,
    SENDING,
    SENT
}
