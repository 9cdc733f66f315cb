package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.common.exception.RootAPIException;

/**
 * Only a RootAPIException reaches the screen, as its errorInfo. Any other exception gets no
 * callback here.
 */
class NotifyErrorTask extends Task {
    final NewConversationViewModel viewModel;
    final Exception exception;

    NotifyErrorTask(NewConversationViewModel viewModel, Exception exception) {
        this.viewModel = viewModel;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (exception instanceof RootAPIException) {
            RootAPIException ex = (RootAPIException) exception;
            if (viewModel.listener.get() != null) {
                viewModel.listener.get().onFailure(ex.errorInfo);
            }
        }
    }
}
