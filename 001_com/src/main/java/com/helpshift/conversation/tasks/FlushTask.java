/*
 * Runs the conversation's flush on the dispatcher; the synchronized run locks only this task
 * instance.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;

class FlushTask extends Task {
    final Conversation conversation;

    FlushTask(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public synchronized final void run() {
        conversation.flush();
    }
}
