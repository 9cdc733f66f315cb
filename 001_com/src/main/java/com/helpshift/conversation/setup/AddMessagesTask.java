/*
 * A dispatched task that adds a batch of new visible messages to the end of the timeline. If the
 * batch starts earlier than the timeline's last item, it inserts each message at its place by time
 * and reports a full data change. Otherwise it adds date separators, appends the batch, recomputes
 * grouping from the old last item, and reports the inserted and changed ranges. The listener then
 * scrolls to the bottom, or gets a cleared callback when a new message is hidden, and always ends
 * with a refresh.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.util.Pair;
import java.util.List;

class AddMessagesTask extends Task {

    final ConversationTimeline controller;
    final List<ConversationMessage> newMessages;

    AddMessagesTask(ConversationTimeline controller, List<ConversationMessage> newMessages) {
        this.controller = controller;
        this.newMessages = newMessages;
    }

    @Override
    public final void execute() {
        // On an empty timeline the index is -1, getMessage returns null, and the append branch is
        // taken.
        ConversationMessage lastInList = controller.getMessage(controller.messages.size() - 1);
        // The batch is never empty, because addMessages dispatches this task only when at least
        // one visible message remains.
        ConversationMessage firstInIncoming = newMessages.get(0);
        if (lastInList != null && lastInList.createdAtEpoch > firstInIncoming.createdAtEpoch) {
            // The timeline is not sorted correctly with reference to this new items time. So
            // we scan and re-insert every item
            for (ConversationMessage message : newMessages) {
                controller.insertMessage(message);
            }
            // Inserting one by one shifts positions and may add or remove markers, so no single
            // range can describe the change.
            controller.notifyChanged();
        } else {
            int startIndex = controller.messages.size();
            int previousIndex = startIndex - 1;
            // The old last item is the pivot, so a separator or date marker is built between it
            // and the first new message.
            ConversationMessage previous = controller.getMessage(previousIndex);
            List<ConversationMessage> messagesToAdd = controller.addDateSeparators(newMessages, previous, true);
            controller.messages.addAll(messagesToAdd);
            // Starting one before the new items lets the old tail's author and avatar state be
            // recomputed against the first new message.
            Pair<Integer, Integer> range = controller.getChangedRange(controller.messages, previousIndex, controller.messages.size() - 1);
            if (controller.listener != null) {
                controller.listener.onItemRangeInserted(startIndex, messagesToAdd.size());
                // Only rows before startIndex are reported here, since the new rows are already
                // reported as inserted. Example: size 5 before, range (4, 6) gives
                // onItemRangeChanged(4, 1).
                if (range != null && range.first < startIndex) {
                    controller.listener.onItemRangeChanged(range.first, startIndex - range.first);
                }
            }
        }
        // Scroll to bottom only when none of the new messages is hidden
        if (controller.listener != null) {
            boolean scrollToBottom = true;
            for (ConversationMessage cm : newMessages) {
                if (cm.isHidden) {
                    scrollToBottom = false;
                    break;
                }
            }
            if (scrollToBottom) {
                controller.listener.onScrollToBottom();
            } else {
                // One hidden message is enough to skip scrolling.
                controller.listener.onMessagesCleared();
            }
        }
        controller.notifyStateChanged();
    }
}
