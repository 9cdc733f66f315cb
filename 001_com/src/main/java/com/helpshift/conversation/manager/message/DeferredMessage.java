/*
 * Holds an admin text that stays visible until setDeleted(true) is called. After that it is still
 * stored but isActive hides it.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * A message that a later delete message can take back.
 */
public class DeferredMessage extends ConversationMessage {
    public boolean deleted;

    public DeferredMessage(String body, String createdAt, long createdAtEpoch, Author author) {
        // Created unread (isRead false).
        super(body, createdAt, createdAtEpoch, author, false, MessageType.ADMIN_TEXT);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        // Observers are told, so a row can drop or restore the message at once.
        notifyUpdated();
    }

    @Override
    public boolean isActive() {
        // For example, deleted true gives false here, so the message is kept but no longer shown.
        return !deleted;
    }
}
