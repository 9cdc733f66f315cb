/*
 * Fixes the message type to CONFIRMATION_ACCEPTED and hands every other argument, requiredState
 * included, to UserMessage unchanged, so the caller decides whether the acceptance still has to be
 * sent.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.message.attachment.UserMessage;

/**
 * A user's message that accepts a requested resolution.
 */
public class AcceptedResolutionMessage extends UserMessage {
    public AcceptedResolutionMessage(String body, String createdAt, long createdAtEpoch, Author author, int requiredState) {
        super(body, createdAt, createdAtEpoch, author, requiredState, MessageType.CONFIRMATION_ACCEPTED);
    }
}
