package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;

import java.util.List;

/**
 * Puts a freshly built list of items in place of the timeline's items, then tells the listener.
 */
class SetMessagesTask extends Task {
    final ConversationTimeline timeline;
    final List<ConversationMessage> messages;

    SetMessagesTask(ConversationTimeline timeline, List<ConversationMessage> messages) {
        this.timeline = timeline;
        this.messages = messages;
    }

    @Override
    public final void execute() {
        timeline.messages = messages;
        timeline.notifyChanged();
        timeline.notifyStateChanged();
    }
}
