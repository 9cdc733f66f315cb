package com.helpshift.conversation.message.attachment;

/**
 * A marker the timeline puts between messages (dates, authors, separators); never sent.
 */
public class InfoMessage extends ConversationMessage {
    public InfoMessage(String body, long createdAtEpoch, MessageType type) {
        super(body, null, createdAtEpoch, null, true, type);
    }
}
