/*
 * Restores the form to its idle state after a submission found an existing active conversation. It
 * then asks the listener to open that conversation by its local id.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.model.Conversation;

class NotifyConversationStartedTask extends Task {
    final SubmitNewConversationTask task;
    final Conversation conversation;

    NotifyConversationStartedTask(SubmitNewConversationTask task, Conversation conversation) {
        this.task = task;
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        // Applies the same reset as onFailure: submitting hidden, idle shown, attachment field
        // active, and submitEnabled recomputed without the started check.
        task.viewModel.submitting.setVisible(false);
        task.viewModel.idle.setVisible(true);
        task.viewModel.attachmentField.setActive(true);
        task.viewModel.submitEnabled.setVisible(task.viewModel.stateUpdater.isAttachmentAllowed()
            && StringUtils.isEmpty(task.viewModel.attachmentField.getConversationName()));

        // The open request is skipped when the weak listener reference has been cleared.
        if (task.viewModel.listener.get() != null) {
            NewConversationListener listener = task.viewModel.listener.get();
            listener.onConversationOpened(conversation.localId.longValue());
        }
    }
}
