/*
 * Records a bot start or end event. It keeps no body and is never shown, so it serves only as
 * stored state for the conversation.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * The bot starting ("bot_started") or ending ("bot_ended") in a conversation.
 */
public class BotControlMessage extends ConversationMessage {
    public final String action;
    public boolean ended;

    public BotControlMessage(String action, String createdAt, long createdAtEpoch, Author author, boolean ended) {
        // The body is null and action holds the event instead; isRead is true, so it never counts
        // as unread.
        super(null, createdAt, createdAtEpoch, author, true, MessageType.ADMIN_BOT_CONTROL);
        this.action = action;
        this.ended = ended;
    }

    @Override
    public boolean isActive() {
        // Stored but hidden from the conversation rows.
        return false;
    }
}
