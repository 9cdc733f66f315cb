/*
 * Stored conversations and their messages are read and written row by row here; each write reports
 * success as a boolean.
 */
package com.helpshift.conversation.storage.dao;

import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.ConversationMessage;

import java.util.List;

/** Row-level writes and reads of the stored conversations and messages. */
public interface ConversationStore {
    boolean updateConversation(Conversation conversation, Conversation record);

    boolean updateConversationTimestamp(Conversation conversation, long timestamp);

    boolean updateMessage(long localId, ConversationMessage message);

    boolean deleteConversation(Conversation conversation);

    boolean deleteMessage(long messageId);

    Conversation getConversation(Conversation conversation);

    ConversationMessage getMessage(long messageId);

    /**
     * Returns the numeric values stored under one attribute name for the given id.
     */
    List<Double> getMetadataValues(long id, String attribute);

    boolean updateSyncState(long id, long syncState);
}
