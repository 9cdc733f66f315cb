package com.helpshift.conversation.message.attachment;

/**
 * The agent's request for an app review; its button is shown until the user has reviewed.
 */
public class AttachmentMessage extends ConversationMessage {
    public boolean isReviewed;
    public boolean isClickable = true;

    public AttachmentMessage(String body, String createdAt, long createdAtEpoch, Author author) {
        super(body, createdAt, createdAtEpoch, author, false, MessageType.REQUESTED_APP_REVIEW);
    }
}
