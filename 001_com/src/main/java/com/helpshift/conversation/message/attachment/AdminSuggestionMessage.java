package com.helpshift.conversation.message.attachment;

import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.sdkinfo.model.ConversationInfo;

/**
 * FAQ suggestions the admin sent; the user's reading of one is told back to the server.
 */
public class AdminSuggestionMessage extends ConversationMessage {
    public String readFaqId;
    public boolean readSent;
    public final java.util.List<Suggestion> suggestions = new java.util.ArrayList<>();

    public AdminSuggestionMessage(String body, String createdAt, long createdAtEpoch, Author author) {
        super(body, createdAt, createdAtEpoch, author, false, MessageType.FAQ_LIST);
    }

    public boolean needsResend() {
        return readFaqId != null && !readSent;
    }

    /** Sends the suggestion read (see needsResend) as the user's reply to this message. */
    public void handleSuggestion(Conversation conversation, ConversationInfo user) {
        UserMessage reply = new UserMessage(readFaqId, createdAt, createdAtEpoch, author, 1);
        reply.referenceKey = clientKey;
        reply.prepare(dispatcher, domain);
        reply.send(user, conversation);
        readSent = true;
        if (domain != null && domain.getConversationDao() != null) {
            domain.getConversationDao().saveMessage(this);
        }
    }

    /** One FAQ the agent suggests. */
    public static class Suggestion implements java.io.Serializable {
        public final String id;
        public final String publishId;
        public final String text;

        public Suggestion(String id, String publishId, String text) {
            this.id = id;
            this.publishId = publishId;
            this.text = text;
        }
    }
}
