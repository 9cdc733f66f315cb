/*
 * Adapts the ConversationDbStore singleton to the ConversationStore interface, so code written
 * against ConversationStore reaches the database without knowing its class. Each adapter holds one
 * database reference that is fixed in the constructor. Every method is a single delegating call
 * with no caching, retries or checks of its own.
 */
package com.helpshift.common.download;

import android.content.Context;

import com.helpshift.conversation.dao.ConversationDbStore;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.storage.dao.ConversationStore;

import java.util.List;

/**
 * Implements ConversationStore by forwarding each call unchanged to ConversationDbStore, so every
 * boolean result is whatever the database call returns.
 */
public class ConversationDaoAdapter implements ConversationStore {

    /**
     * Set once in the constructor and final, so every call on one adapter goes to the same store
     * instance.
     */
    private final ConversationDbStore database;

    /**
     * Package-private; the database is taken from ConversationDbStore.getInstance rather than
     * built here.
     */
    ConversationDaoAdapter(Context context) {
        database = ConversationDbStore.getInstance(context);
    }

    @Override
    public final boolean updateConversation(Conversation conversationInfo, Conversation conversationRecord) {
        return database.updateConversation(conversationInfo, conversationRecord);
    }

    @Override
    public final boolean updateConversationTimestamp(Conversation conversationInfo, long timestamp) {
        return database.updateConversationTimestamp(conversationInfo, timestamp);
    }

    @Override
    public final boolean updateMessage(long localId, ConversationMessage messageRecord) {
        return database.updateMessage(localId, messageRecord);
    }

    @Override
    public final boolean deleteConversation(Conversation conversationInfo) {
        return database.deleteConversation(conversationInfo);
    }

    @Override
    public final boolean deleteMessage(long messageId) {
        return database.deleteMessage(messageId);
    }

    @Override
    public final Conversation getConversation(Conversation info) {
        // Unlike the other methods, this passes only the id of the given conversation, so a null
        // info throws NullPointerException here before the store is reached.
        return database.getConversation(info.id);
    }

    @Override
    public final ConversationMessage getMessage(long messageId) {
        return database.getMessage(messageId);
    }

    @Override
    public final List<Double> getMetadataValues(long id, String attribute) {
        return database.getMetadataValues(id, attribute);
    }

    @Override
    public final boolean updateSyncState(long id, long syncState) {
        // The sync state is forwarded as a raw long; what its values mean is up to the store.
        return database.updateSyncState(id, syncState);
    }
}
