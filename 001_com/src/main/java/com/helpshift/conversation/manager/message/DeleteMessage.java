/*
 * Marks the deferred message whose clientKey equals targetKey. The marker itself has no body and
 * is never shown.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * Takes back the deferred message whose client key is targetKey.
 */
public class DeleteMessage extends ConversationMessage {
    public final String targetKey;

    public DeleteMessage(String targetKey, String createdAt, long createdAtEpoch, Author author) {
        super(null, createdAt, createdAtEpoch, author, true, MessageType.DELETED);
        this.targetKey = targetKey;
    }

    @Override
    public boolean isActive() {
        // The delete marker only acts on its target; it is always hidden itself.
        return false;
    }
}
