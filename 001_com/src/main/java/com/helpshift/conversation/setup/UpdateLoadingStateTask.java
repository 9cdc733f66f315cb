package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.ConversationUtil;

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
        // Nothing happens when no view is attached.
        if (this.owner.view != null) {
            // Loading is enabled only for an open conversation. Any other status forces false,
            // whatever was requested.
            boolean shouldEnable = false;
            if (ConversationUtil.isOpenStatus(this.owner.conversationProvider.getConversation().status)) {
                shouldEnable = this.enabled;
            }
            this.owner.updateLoadingState(shouldEnable);
        }
    }
}
