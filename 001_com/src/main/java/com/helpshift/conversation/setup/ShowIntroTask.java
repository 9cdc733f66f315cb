/*
 * Makes the presenter's in-progress flag visible and hides the loading flag, leaving the
 * not-started flag unchanged.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

public class ShowIntroTask extends Task {
    final ConversationSetupPresenter presenter;

    public ShowIntroTask(ConversationSetupPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void execute() {
        this.presenter.inProgressState.setVisible(true);
        this.presenter.loadingState.setVisible(false);
    }
}
