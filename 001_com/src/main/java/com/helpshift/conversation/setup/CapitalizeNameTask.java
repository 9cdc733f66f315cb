/*
 * Fills an empty description with the given name, with its first character upper-cased.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;

public class CapitalizeNameTask extends Task {
    final NewConversationViewModel viewModel;
    final String name;

    public CapitalizeNameTask(NewConversationViewModel viewModel, String name) {
        this.viewModel = viewModel;
        this.name = name;
    }

    @Override
    public final void run() {
        // Runs only when the trimmed description is empty and the name is non-empty, so text
        // already typed is never replaced; "john" becomes "John".
        if (StringUtils.isEmpty(viewModel.descriptionField.getTrimmedText())
            && !StringUtils.isEmpty(name)) {
            String name =
                this.name.substring(0, 1).toUpperCase() + this.name.substring(1);
            viewModel.descriptionField.setText(name);
        }
    }
}
