/*
 * Asks the conversation's context to update the conversation identified by the message's
 * preissueId, on the dispatcher rather than on the caller's thread.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;

class UpdateConversationTask extends Task {
    final Conversation conversation;
    final com.helpshift.conversation.manager.model.Conversation message;

    UpdateConversationTask(Conversation conversation, com.helpshift.conversation.manager.model.Conversation message) {
        this.conversation = conversation;
        this.message = message;
    }

    @Override
    public final void run() {
        conversation.context.updateConversation(message.preissueId);
    }
}
