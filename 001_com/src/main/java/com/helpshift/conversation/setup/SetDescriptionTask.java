/*
 * Updates the description from user input and saves it as a type-1 draft, the only type the view
 * model restores as user text.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

public class SetDescriptionTask extends Task {
    final NewConversationViewModel viewModel;
    final String name;

    public SetDescriptionTask(NewConversationViewModel viewModel, String name) {
        this.viewModel = viewModel;
        this.name = name;
    }

    @Override
    public final void run() {
        // The current text is trimmed but the new value is not, so "hi " against a current "hi"
        // still writes, and "hi" is saved.
        if (!viewModel.descriptionField.getTrimmedText().equals(name)) {
            viewModel.descriptionField.setText(name);

            viewModel.stateUpdater.conversation.saveDescriptionDraft(viewModel.descriptionField.getTrimmedText(), 1);
        }
    }
}
