/*
 * A task that asks the timeline's listener to refresh when it runs, and does nothing when no
 * listener is set.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

class NotifyListenerTask extends Task {

    final ConversationTimeline controller;

    NotifyListenerTask(ConversationTimeline controller) {
        this.controller = controller;
    }

    @Override
    public final void execute() {
        if (controller.listener != null) {
            controller.listener.onRefresh();
        }
    }
}
