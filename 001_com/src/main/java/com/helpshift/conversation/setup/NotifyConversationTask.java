package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;

/**
 * Tells the form's listener, if it is still reachable, that an attachment with a non-empty path is
 * present; CheckAttachmentTask creates it after checking the path.
 */
class NotifyConversationTask extends Task {
    final CheckAttachmentTask task;
    final Attachment attachment;

    NotifyConversationTask(CheckAttachmentTask task, Attachment attachment) {
        this.task = task;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        if (task.viewModel.listener.get() != null) {
            task.viewModel.listener.get().onConversationCreated(attachment);
        }
    }
}
