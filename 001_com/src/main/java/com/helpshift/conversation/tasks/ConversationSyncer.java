package com.helpshift.conversation.tasks;

import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.conversation.manager.ConversationManager;
import com.helpshift.conversation.manager.ConversationUpdate;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ConversationSyncer {
    public PlatformContext user;
    public ConversationInfo key;
    public com.helpshift.conversation.manager.ConversationManager conversationCache;
    private TaskDispatcher storage;

    public ConversationSyncer(PlatformContext user, TaskDispatcher storage, ConversationInfo key, com.helpshift.conversation.manager.ConversationManager conversationCache) {
        this.user = user;
        this.storage = storage;
        this.key = key;
        this.conversationCache = conversationCache;
    }

    /**
     * Stamps every model in both sets with this syncer's info localId. It then saves the new set
     * with lastUserReplies and updates the previous set.
     */
    public final void syncMessages(Set<com.helpshift.conversation.manager.model.Conversation> conversations, Set<com.helpshift.conversation.manager.model.Conversation> lastConversations, Map<Long, ConversationUpdate> lastUserReplies) {
        for (com.helpshift.conversation.manager.model.Conversation message : conversations) {
            message.createdAt = key.localId;
        }
        for (com.helpshift.conversation.manager.model.Conversation message : lastConversations) {
            message.createdAt = key.localId;
        }
        // Save runs before update, so an exception from save skips the update.
        user.getConversationDao().updateConversations(new ArrayList<>(conversations), lastUserReplies);
        for (com.helpshift.conversation.manager.model.Conversation message : lastConversations) {
            user.getConversationDao().saveConversation(message);
            user.getConversationDao().updateMessages(message.messages);
        }
    }
}
