package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.views.records.ConversationRecord;

class LoadConversationTask extends Task {
    final ConversationScreenPresenter owner;
    final ConversationRecord conversation;

    LoadConversationTask(ConversationScreenPresenter owner, ConversationRecord conversation) {
        super();
        this.owner = owner;
        this.conversation = conversation;
    }

    /**
     * The record is set and pendingRecord is cleared before the view updates run, so those calls
     * already see the loaded record as current.
     */
    @Override
    public final void execute() {
        ConversationScreenPresenter owner = this.owner;
        ConversationRecord conversation = this.conversation;
        owner.record = conversation;
        owner.pendingRecord = null;
        owner.setLoading(false);
        owner.setConversation(conversation);
        owner.showConversation(conversation);
    }
}
