package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

/**
 * Changes the description text. A real change is saved as a type-1 draft, the type the constructor
 * restores.
 */
public class SetNameTask extends Task {
    final NewConversationViewModel viewModel;
    final String name;

    public SetNameTask(NewConversationViewModel viewModel, String name) {
        this.viewModel = viewModel;
        this.name = name;
    }

    @Override
    public final void run() {
        if (!viewModel.nameField.getTrimmedText().equals(name)) {
            viewModel.nameField.setText(name);

            viewModel.stateUpdater.conversation.saveDescriptionDraft(viewModel.nameField.getTrimmedText(), 1);
        }
    }
}
