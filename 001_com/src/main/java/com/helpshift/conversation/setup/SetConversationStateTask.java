/*
 * Writes a raw int state into the form's Conversation; setConversationState dispatches it, and no
 * range check is made.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

class SetConversationStateTask extends Task {
    final NewConversationViewModel viewModel;
    final int state;

    SetConversationStateTask(NewConversationViewModel viewModel, int state) {
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final void run() {
        viewModel.conversation.state = state;
    }
}
