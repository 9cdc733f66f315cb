/*
 * Reloads the owner's stored conversations, stamps each with the owner's local id, and deletes
 * attachment files for every conversation where the manager no longer allows a reply.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;

import java.util.List;

public class SetConversationStatusTask extends Task {
    final Conversation conversation;

    public SetConversationStatusTask(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        List<com.helpshift.conversation.manager.model.Conversation> storedConversations = conversation.context.getConversationDao().getConversationsObservable(conversation.owner.localId.longValue()).data;

        for (com.helpshift.conversation.manager.model.Conversation stored : storedConversations) {
            // The stamp is set before isReplyAllowed runs, so the check sees the owner's id.
            stored.createdAt = conversation.owner.localId;
            if (!conversation.manager.isReplyAllowed(stored)) {
                conversation.manager.deleteAttachmentFiles(stored);
            }
        }
    }
}
