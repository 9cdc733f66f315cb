package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * A message about an attachment; skipped when the resolution answer is looked for.
 */
public class AttachmentMessage extends ConversationMessage {
    public boolean sent;
    public boolean failed;

    /** The answer reached the server: kept as sent. */
    public void markSent(com.helpshift.common.download.PlatformContext platform) {
        sent = true;
        failed = false;
        if (platform != null && platform.getConversationDao() != null) {
            platform.getConversationDao().saveMessage(this);
        }
        notifyUpdated();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
        notifyUpdated();
    }

    public AttachmentMessage(String body, String createdAt, long createdAtEpoch, Author author, MessageType type) {
        super(body, createdAt, createdAtEpoch, author, true, type);
    }
}
