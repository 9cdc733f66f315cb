/*
 * Sets the presenter's loading state to the given flag with no further checks, unlike
 * UpdateLoadingStateTask, which checks the view handler and the conversation status.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.ConversationPresenter;

class NotifyScreenTask extends Task {
    final ConversationPresenter owner;
    final boolean enabled;

    NotifyScreenTask(ConversationPresenter owner, boolean enabled) {
        super();
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void execute() {
        this.owner.setLoading(this.enabled);
    }
}
