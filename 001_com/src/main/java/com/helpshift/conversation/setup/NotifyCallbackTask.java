/*
 * Task posted by ConversationSetupPresenter.onSetupFinished; it calls the presenter's listener
 * onFinished and does nothing when no listener is set.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

class NotifyCallbackTask extends Task {
    final ConversationSetupPresenter presenter;

    NotifyCallbackTask(ConversationSetupPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void execute() {
        if (this.presenter.listener != null) {
            this.presenter.listener.onFinished();
        }
    }
}
