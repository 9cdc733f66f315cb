package com.helpshift.conversation.dao;

import com.helpshift.common.data.DataFetcher;
import com.helpshift.conversation.manager.ConversationUpdate;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.pollersync.model.SyncState;

import java.util.List;
import java.util.Map;

/**
 * Storage contract for conversations and their messages. A conversation can be looked up by local
 * id, issue id or server id.
 */
public interface ConversationDao {
    void deleteAll();

    void deleteConversation(long j);

    /**
     * Takes a sync state per conversation plus a separate list of conversations. The result is a
     * boolean outcome.
     */
    boolean updatePollState(Map<Conversation, SyncState> map, List<Conversation> list);

    ConversationMessage getMessageByServerId(String str);

    Map<Long, Integer> getMessageCounts(List<Long> list);

    /**
     * Like getMessageCounts, but leaves out whatever matches the given string array.
     */
    Map<Long, Integer> getMessageCountsExcluding(List<Long> list, String[] strArr);

    List<ConversationMessage> getMessagesByIds(List<Long> list);

    void removeMessagesFor(long j);

    void saveConversation(Conversation conversation);

    void saveMessage(ConversationMessage conversationMessage);

    /**
     * Takes two ids, the first boxed and possibly null, the second primitive.
     */
    void updateConversationId(Long l, long j);

    boolean updateMessages(List<ConversationMessage> list);

    /**
     * Updates are keyed by Long alongside the list of conversations.
     */
    void updateConversations(List<Conversation> list, Map<Long, ConversationUpdate> map);

    /**
     * Returns a DataFetcher rather than a list, so callers receive the messages through it.
     */
    DataFetcher<List<ConversationMessage>> getMessagesObservable(long j);

    List<ConversationMessage> getMessagesForConversation(long j, MessageType messageType);

    boolean isMessagesLoaded(long j);

    Long getLastUpdatedTime(long j);

    void replaceConversation(Conversation conversation);

    void updateConversation(Conversation conversation);

    void removeConversation(Conversation conversation);

    boolean hasConversationsChanged(List<Conversation> list);

    /**
     * Same DataFetcher form as getMessagesObservable, for conversations.
     */
    DataFetcher<List<Conversation>> getConversationsObservable(long j);

    String getConversationStatus(long j);

    Conversation getConversationByLocalId(Long l);

    Conversation getConversationByIssueId(String str);

    Conversation getConversationByServerId(String str);
}
