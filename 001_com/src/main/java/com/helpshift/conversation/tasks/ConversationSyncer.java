package com.helpshift.conversation.tasks;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.ConversationUpdate;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ConversationSyncer {
    public PlatformContext user;
    public ConversationInfo key;
    public ConversationManager conversationCache;
    private TaskDispatcher storage;

    public ConversationSyncer(PlatformContext user, TaskDispatcher storage, ConversationInfo key, ConversationManager conversationCache) {
        this.user = user;
        this.storage = storage;
        this.key = key;
        this.conversationCache = conversationCache;
    }

    /**
     * Stamps every model in both sets with this syncer's info localId. It then saves the new set
     * with lastUserReplies and updates the previous set.
     */
    public final void syncMessages(Set<Conversation> conversations, Set<Conversation> lastConversations, Map<Long, ConversationUpdate> lastUserReplies) {
        for (Conversation message : conversations) {
            message.createdAt = key.localId;
        }
        for (Conversation message : lastConversations) {
            message.createdAt = key.localId;
        }
        // Save runs before update, so an exception from save skips the update.
        user.getConversationDao().saveConversations(new ArrayList<>(conversations), lastUserReplies);
        user.getConversationDao().updateConversations(new ArrayList<>(lastConversations));
    }
}
