package com.helpshift.conversation.message.attachment;

import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

/**
 * FAQ suggestions the admin sent; the user's reading of one is told back to the server.
 */
public class AdminSuggestionMessage extends ConversationMessage {
    public String readFaqId;
    public boolean readSent;

    public AdminSuggestionMessage(String body, String createdAt, long createdAtEpoch, Author author) {
        super(body, createdAt, createdAtEpoch, author, false, MessageType.FAQ_LIST);
    }

    public boolean needsResend() {
        return readFaqId != null && !readSent;
    }

    /** Sends the suggestion read (see needsResend) as the user's reply to this message. */
    public void handleSuggestion(Conversation conversation, ConversationInfo user) {
        com.helpshift.conversation.message.attachment.UserMessage reply = new UserMessage(readFaqId, createdAt, createdAtEpoch, author, 1);
        reply.referenceKey = clientKey;
        reply.prepare(dispatcher, domain);
        reply.send(user, conversation);
        readSent = true;
        if (domain != null && domain.getConversationDao() != null) {
            domain.getConversationDao().saveMessage(this);
        }
    }
}
