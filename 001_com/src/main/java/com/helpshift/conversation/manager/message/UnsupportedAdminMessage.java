/*
 * Keeps an admin input prompt the SDK cannot render, along with its botInput. The message is
 * stored but never shown.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * An admin prompt for input that this SDK cannot show.
 */
public class UnsupportedAdminMessage extends ConversationMessage {
    public final String botInput;

    public UnsupportedAdminMessage(String body, String createdAt, long createdAtEpoch, Author author, String botInput) {
        // Created unread with the type fixed to UNSUPPORTED_ADMIN_MESSAGE_WITH_INPUT.
        super(body, createdAt, createdAtEpoch, author, false, MessageType.UNSUPPORTED_ADMIN_MESSAGE_WITH_INPUT);
        this.botInput = botInput;
    }

    @Override
    public boolean isActive() {
        // Always hidden from the conversation rows.
        return false;
    }
}
