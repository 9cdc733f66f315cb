package com.helpshift.common.download;

import android.content.Context;

import com.helpshift.account.model.ConversationInfo;
import com.helpshift.conversation.storage.dao.ConversationStore;
import com.helpshift.conversation.storage.model.ConversationRecord;
import com.helpshift.conversation.storage.model.MessageRecord;
import com.helpshift.persistence.sqlite.conversation.ConversationDatabase;

import java.util.List;

/**
 * Implements ConversationStore by forwarding each call unchanged to ConversationDatabase, so every
 * boolean result is whatever the database call returns.
 */
public class ConversationDaoAdapter implements ConversationStore {

    private final ConversationDatabase database;

    /**
     * Package-private; the database is taken from ConversationDatabase.getInstance rather than
     * built here.
     */
    ConversationDaoAdapter(Context context) {
        database = ConversationDatabase.getInstance(context);
    }

    @Override
    public final boolean updateConversation(ConversationInfo conversationInfo, ConversationRecord conversationRecord) {
        return database.updateConversation(conversationInfo, conversationRecord);
    }

    @Override
    public final boolean updateConversationTimestamp(ConversationInfo conversationInfo, long timestamp) {
        return database.updateConversationTimestamp(conversationInfo, timestamp);
    }

    @Override
    public final boolean updateMessage(long localId, MessageRecord messageRecord) {
        return database.updateMessage(localId, messageRecord);
    }

    @Override
    public final boolean deleteConversation(ConversationInfo conversationInfo) {
        return database.deleteConversation(conversationInfo);
    }

    @Override
    public final boolean deleteMessage(long messageId) {
        return database.deleteMessage(messageId);
    }

    /**
     * Only info.id is passed on, and info must not be null because reading its id would throw.
     */
    @Override
    public final ConversationRecord getConversation(ConversationInfo info) {
        return database.getConversation(info.id);
    }

    @Override
    public final MessageRecord getMessage(long messageId) {
        return database.getMessage(messageId);
    }

    @Override
    public final List<Double> getMetadataValues(long id, String attribute) {
        return database.getMetadataValues(id, attribute);
    }

    @Override
    public final boolean updateSyncState(long id, long syncState) {
        return database.updateSyncState(id, syncState);
    }
}
