/*
 * Installs a loaded MessageRecord on a ConversationFragment: it becomes the current record, any
 * pending record is dropped, loading is turned off, and the record is then set as the conversation
 * and shown, in that order.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.MessageRecord;
import com.helpshift.support.conversations.ConversationFragment;

public class LoadConversationTask extends Task {
    final ConversationFragment owner;
    final MessageRecord conversation;

    public LoadConversationTask(ConversationFragment owner, MessageRecord conversation) {
        super();
        this.owner = owner;
        this.conversation = conversation;
    }

    @Override
    public final void execute() {
        owner.record = conversation;
        owner.pendingRecord = null;
        owner.setLoading(false);
        owner.setConversation(conversation);
        owner.showConversation(conversation);
    }
}
