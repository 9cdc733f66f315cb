/*
 * Writes a batch of synced conversations for one user to the conversation DAO. Both input sets are
 * stamped with the user's local id before anything is persisted, then the first set is written in
 * bulk and the second set is saved conversation by conversation.
 */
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
    public PlatformContext platform;
    public ConversationInfo user;
    public com.helpshift.conversation.manager.ConversationManager manager;
    private TaskDispatcher dispatcher;

    public ConversationSyncer(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo user, com.helpshift.conversation.manager.ConversationManager manager) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.user = user;
        this.manager = manager;
    }

    public final void syncMessages(Set<com.helpshift.conversation.manager.model.Conversation> conversations, Set<com.helpshift.conversation.manager.model.Conversation> lastConversations, Map<Long, ConversationUpdate> lastUserReplies) {
        for (com.helpshift.conversation.manager.model.Conversation conversation : conversations) {
            // Each conversation's createdAt field is overwritten with the user's local id;
            // stamping happens before every write below, so the persisted rows carry it.
            conversation.createdAt = user.localId;
        }
        for (com.helpshift.conversation.manager.model.Conversation conversation : lastConversations) {
            conversation.createdAt = user.localId;
        }
        // Only the first set goes through the bulk update, together with the map of last user
        // replies keyed by Long.
        platform.getConversationDao().updateConversations(new ArrayList<>(conversations), lastUserReplies);
        for (com.helpshift.conversation.manager.model.Conversation conversation : lastConversations) {
            // Conversations from lastConversations are saved one at a time, and each one's
            // messages are written after its conversation row.
            platform.getConversationDao().saveConversation(conversation);
            platform.getConversationDao().updateMessages(conversation.messages);
        }
    }
}
