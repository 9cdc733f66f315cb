/*
 * A task that empties the timeline's message list, tells the listener if one is set, and then
 * reports the state change.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;

/**
 * Empties the timeline, then tells the listener.
 */
class ClearTimelineTask extends Task {
    final ConversationTimeline timeline;

    ClearTimelineTask(ConversationTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public final void execute() {
        timeline.messages.clear();
        // The listener may be unset, so it is only told when present.
        if (timeline.listener != null) {
            timeline.listener.onMessagesCleared();
        }
        timeline.notifyStateChanged();
    }
}
