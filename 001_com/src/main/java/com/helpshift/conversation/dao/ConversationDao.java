/*
 * Declares the storage contract for conversations and their messages, with no behavior of its own.
 * Conversations are looked up by a numeric local id, an issue id or a server id, and messages are
 * grouped under a conversation's local id. Alongside plain save, update and delete calls, it
 * offers batch counts keyed by local id and a poll-state update that takes a map from Conversation
 * to SyncState. It also has two DataFetcher-returning calls, one for a user's conversations and
 * one for a conversation's messages.
 */
package com.helpshift.conversation.dao;

import com.helpshift.common.data.DataFetcher;
import com.helpshift.conversation.manager.ConversationUpdate;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.pollersync.model.SyncState;

import java.util.List;
import java.util.Map;

public interface ConversationDao {
    void deleteAll();

    void deleteConversation(long localId);

    boolean updatePollState(Map<Conversation, SyncState> states, List<Conversation> conversations);

    ConversationMessage getMessageByServerId(String serverId);

    Map<Long, Integer> getMessageCounts(List<Long> conversationLocalIds);

    /**
     * Has the same shape as getMessageCounts plus an array of type strings, and the result again
     * maps each local id to an Integer count.
     */
    Map<Long, Integer> getMessageCountsExcluding(List<Long> conversationLocalIds, String[] types);

    List<ConversationMessage> getMessagesByIds(List<Long> conversationLocalIds);

    void removeMessagesFor(long conversationLocalId);

    void saveConversation(Conversation conversation);

    void saveMessage(ConversationMessage conversationMessage);

    void updateConversationId(Long localId, long updatedAt);

    boolean updateMessages(List<ConversationMessage> messages);

    void updateConversations(List<Conversation> conversations, Map<Long, ConversationUpdate> updates);

    DataFetcher<List<ConversationMessage>> getMessagesObservable(long conversationLocalId);

    List<ConversationMessage> getMessagesForConversation(long conversationLocalId, MessageType messageType);

    boolean isMessagesLoaded(long conversationLocalId);

    Long getLastUpdatedTime(long conversationLocalId);

    void replaceConversation(Conversation conversation);

    void updateConversation(Conversation conversation);

    void removeConversation(Conversation conversation);

    boolean hasConversationsChanged(List<Conversation> conversations);

    DataFetcher<List<Conversation>> getConversationsObservable(long userLocalId);

    String getConversationStatus(long localId);

    Conversation getConversationByLocalId(Long localId);

    Conversation getConversationByIssueId(String issueId);

    Conversation getConversationByServerId(String serverId);
}
