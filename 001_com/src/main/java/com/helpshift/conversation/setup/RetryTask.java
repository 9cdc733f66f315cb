/*
 * Task that calls retry on the given ConversationFragment when executed; it holds no other state
 * and adds no checks.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.support.conversations.ConversationFragment;

public class RetryTask extends Task {
    final ConversationFragment owner;

    public RetryTask(ConversationFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.retry();
    }
}
