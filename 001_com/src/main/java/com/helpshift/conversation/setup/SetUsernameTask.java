package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

/**
 * Changes the name only when it differs from the current trimmed text. Unlike SetDescriptionTask, it
 * saves no draft.
 */
public class SetUsernameTask extends Task {
    final NewConversationViewModel viewModel;
    final String username;

    public SetUsernameTask(NewConversationViewModel viewModel, String username) {
        this.viewModel = viewModel;
        this.username = username;
    }

    @Override
    public final void run() {
        if (!viewModel.usernameField.getTrimmedText().equals(username)) {
            viewModel.usernameField.setText(username);
        }
    }
}
