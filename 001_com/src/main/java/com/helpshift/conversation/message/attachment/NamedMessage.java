package com.helpshift.conversation.message.attachment;

/**
 * A user's message that rejects a requested resolution.
 */
public class NamedMessage extends UserMessage {
    public NamedMessage(String body, String createdAt, long createdAtEpoch, Author author, int requiredState) {
        super(body, createdAt, createdAtEpoch, author, requiredState, MessageType.CONFIRMATION_REJECTED);
    }
}
