/*
 * Posted by ConversationSetupPresenter.showLoading, for example on any state change while offline;
 * it hides the in-progress and not-started flags and shows loading.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

class ShowLoadingTask extends Task {
    final ConversationSetupPresenter presenter;

    ShowLoadingTask(ConversationSetupPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void execute() {
        this.presenter.inProgressState.setVisible(false);
        this.presenter.notStartedState.setVisible(false);
        this.presenter.loadingState.setVisible(true);
    }
}
