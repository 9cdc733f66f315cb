/*
 * Refreshes the presenter and then its view, in that order, so refreshView runs only after refresh
 * has returned.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.ConversationPresenter;

class RefreshTask extends Task {
    final ConversationPresenter owner;

    RefreshTask(ConversationPresenter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.refresh();
        this.owner.refreshView();
    }
}
