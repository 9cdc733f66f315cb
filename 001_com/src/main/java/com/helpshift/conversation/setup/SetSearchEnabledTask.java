/*
 * Stores the searchOn flag and refreshes the search manager when search should now be shown.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

public class SetSearchEnabledTask extends Task {
    final NewConversationViewModel viewModel;
    final boolean enabled;

    public SetSearchEnabledTask(NewConversationViewModel viewModel, boolean enabled) {
        this.viewModel = viewModel;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        viewModel.searchOn = enabled;

        // Because shouldShowSearch needs searchOn to be false, only enabled false with
        // showSearchOnNewConversation set causes a refresh.
        if (viewModel.shouldShowSearch()) {
            viewModel.conversation.searchManager.refresh();
        }
    }
}
