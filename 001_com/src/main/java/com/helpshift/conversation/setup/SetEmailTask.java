/*
 * Sets the email field from user input; no draft is saved.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

public class SetEmailTask extends Task {
    final NewConversationViewModel viewModel;
    final String email;

    public SetEmailTask(NewConversationViewModel viewModel, String email) {
        this.viewModel = viewModel;
        this.email = email;
    }

    @Override
    public final void run() {
        // An equal trimmed text is left untouched, but a value with surrounding spaces is still
        // written.
        if (!viewModel.emailField.getTrimmedText().equals(email)) {
            viewModel.emailField.setText(email);
        }
    }
}
