package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * A message the system adds; skipped when the resolution answer is looked for.
 */
public class SystemMessage extends ConversationMessage {
    public SystemMessage(String body, String createdAt, long createdAtEpoch, Author author, MessageType type) {
        super(body, createdAt, createdAtEpoch, author, true, type);
    }
}
