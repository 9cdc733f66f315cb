/*
 * Copies a privacy choice into the form's Conversation, with no check and no notification.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

public class SetConversationPrivacyTask extends Task {
    final NewConversationViewModel viewModel;
    final boolean privacy;

    public SetConversationPrivacyTask(NewConversationViewModel viewModel, boolean privacy) {
        this.viewModel = viewModel;
        this.privacy = privacy;
    }

    @Override
    public final void run() {
        viewModel.conversation.privacy = privacy;
    }
}
