/*
 * Hands the callback a snapshot of the conversation taken when the task runs, not when it is
 * created.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.conversation.history.Callback;
import com.helpshift.common.task.Task;

class NotifyTask extends Task {
    final Conversation conversation;
    final Callback callback;

    NotifyTask(Conversation conversation, Callback callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(conversation.getSnapshot());
    }
}
