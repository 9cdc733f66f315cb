/*
 * Runs another task while holding the static Conversation.lock, so wrapped tasks from every
 * conversation run one at a time.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;

class SyncRemoveTask extends Task {
    final Conversation conversation;
    final Task task;
    final com.helpshift.conversation.manager.model.Conversation message;

    SyncRemoveTask(Conversation conversation, Task task, com.helpshift.conversation.manager.model.Conversation message) {
        this.conversation = conversation;
        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            synchronized (Conversation.lock) {
                task.execute();
            }
        } finally {
            // Runs in finally, so the pending entry for the message's local id is removed even
            // when the wrapped task throws.
            conversation.pendingTasks.remove(message.localId);
        }
    }
}
