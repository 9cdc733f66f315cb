/*
 * Chooses what the listener does after a conversation was created, using the local id passed from
 * onSuccess.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

class NotifyGotoConversationTask extends Task {
    final NewConversationViewModel viewModel;
    final long issueId;

    NotifyGotoConversationTask(NewConversationViewModel viewModel, long issueId) {
        this.viewModel = viewModel;
        this.issueId = issueId;
    }

    @Override
    public final void run() {
        if (viewModel.listener.get() != null) {
            NewConversationListener listener = viewModel.listener.get();
            // The conversation is opened only when gotoConversationAfterContactUs is on and
            // disableInAppConversation is off. In every other case the listener gets
            // onLoadingStarted, then onNewConversationStarted.
            if (viewModel.settings.getBoolean("gotoConversationAfterContactUs")
                && (!viewModel.settings.getBoolean("disableInAppConversation"))) {
                listener.onConversationOpened(issueId);
            } else {
                listener.onLoadingStarted();
                listener.onNewConversationStarted();
            }
        }
    }
}
