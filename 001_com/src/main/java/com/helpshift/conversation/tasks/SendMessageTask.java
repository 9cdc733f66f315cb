/*
 * Defers a notifyUpdate call on the conversation's context to the dispatcher; all five arguments
 * are captured at construction and passed through unchanged.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;

class SendMessageTask extends Task {
    final Conversation conversation;
    final Long conversationId;
    final String key;
    final int index;
    final String value;
    final boolean flag;

    SendMessageTask(Conversation conversation, Long conversationId, String key, int index, String value, boolean flag) {
        this.conversation = conversation;
        this.conversationId = conversationId;
        this.key = key;
        this.index = index;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Argument order must match notifyUpdate: conversation id, key, index, value, flag.
        conversation.context.notifyUpdate(conversationId, key, index, value, flag);
    }
}
