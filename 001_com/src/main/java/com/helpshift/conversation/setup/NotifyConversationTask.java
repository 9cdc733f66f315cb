package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;

/**
 * The UI-thread part of CheckAttachmentTask. It does nothing if the listener has been collected.
 */
class NotifyConversationTask extends Task {
    final CheckAttachmentTask task;
    final Attachment conversation;

    NotifyConversationTask(CheckAttachmentTask task, Attachment conversation) {
        this.task = task;
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        if (task.viewModel.listener.get() != null) {
            task.viewModel.listener.get().onConversationCreated(conversation);
        }
    }
}
