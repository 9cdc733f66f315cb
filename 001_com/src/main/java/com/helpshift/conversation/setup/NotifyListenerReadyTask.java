/*
 * Calls onLoadingFinished on the form's listener when notifyListenerReady fires, skipping the call
 * if the weak reference has been cleared.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

class NotifyListenerReadyTask extends Task {
    final NewConversationViewModel viewModel;

    NotifyListenerReadyTask(NewConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        if (viewModel.listener.get() != null) {
            viewModel.listener.get().onLoadingFinished();
        }
    }
}
