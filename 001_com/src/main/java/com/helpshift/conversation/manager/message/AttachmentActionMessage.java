/*
 * Links a user message to an admin attachment through attachmentKey. It does not override
 * addParams, so send does not put attachmentKey in the request; the key lives only on the object.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * The user's action on an admin attachment (attachmentKey: the attachment's client key).
 */
public class AttachmentActionMessage extends ActionableMessage {
    public String attachmentKey;

    public AttachmentActionMessage(String body, String createdAt, long createdAtEpoch, Author author, String attachmentKey, int requiredState) {
        // The type is fixed to USER_TEXT, so the posted "type" param reads as ordinary user text.
        super(body, createdAt, createdAtEpoch, author, requiredState, MessageType.USER_TEXT);
        this.attachmentKey = attachmentKey;
    }
}
