package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

/**
 * Defers the owner's retry onto the dispatcher.
 */
class RetryTask extends Task {
    final ConversationScreenPresenter owner;

    RetryTask(ConversationScreenPresenter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.retry();
    }
}
