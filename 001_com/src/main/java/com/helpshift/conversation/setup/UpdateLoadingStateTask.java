/*
 * Applies a requested loading flag to the presenter, but only when the presenter has a view
 * handler, and forces the flag off when the current conversation is not in progress.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.ConversationUtil;
import com.helpshift.conversation.manager.ConversationPresenter;

class UpdateLoadingStateTask extends Task {
    final ConversationPresenter owner;
    final boolean enabled;

    UpdateLoadingStateTask(ConversationPresenter owner, boolean enabled) {
        super();
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public final void execute() {
        if (this.owner.viewHandler != null) {
            boolean shouldEnable = false;
            // For example, enabled true with a conversation not in progress still calls
            // setLoading(false).
            if (ConversationUtil.isInProgressState(this.owner.current().status)) {
                shouldEnable = this.enabled;
            }
            this.owner.setLoading(shouldEnable);
        }
    }
}
