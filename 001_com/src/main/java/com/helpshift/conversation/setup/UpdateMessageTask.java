/*
 * A dispatched task that applies a changed message to the timeline. If an equal message is already
 * listed, it checks whether that entry's time still fits between its neighbours. When it fits, it
 * repairs the date marker, recomputes grouping around it, and reports the changed rows. Otherwise
 * it removes the entry, repairs the gap, and inserts the message again by time. A message not yet
 * listed is inserted by time, then gets a scroll or cleared callback. Every path ends with a state
 * refresh.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UpdateMessageTask extends Task {

    final ConversationTimeline controller;
    final ConversationMessage message;

    UpdateMessageTask(ConversationTimeline controller, ConversationMessage message) {
        this.controller = controller;
        this.message = message;
    }

    @Override
    public final void execute() {
        // contains and indexOf compare with equals, so the listed entry can be a different object
        // that equals the message.
        if (controller.messages.contains(message)) {
            ConversationMessage currentMessage = message;
            int currentIndex = controller.messages.indexOf(currentMessage);
            if (currentIndex != -1) {
                ConversationMessage previousMessage = controller.getMessage(currentIndex - 1);
                // Check if timestamp check has to be done
                boolean isUpdateInPlace = true;
                ConversationMessage storedMessage = controller.getMessage(currentIndex);
                if (storedMessage != null) {
                    // Example: neighbours at 100 and 300 keep an entry at 200 in place, but an
                    // entry at 350 has to move.
                    if (previousMessage != null && storedMessage.createdAtEpoch < previousMessage.createdAtEpoch) {
                        isUpdateInPlace = false;
                    }
                    ConversationMessage nextMessage = controller.getMessage(currentIndex + 1);
                    if (nextMessage != null && storedMessage.createdAtEpoch > nextMessage.createdAtEpoch) {
                        isUpdateInPlace = false;
                    }
                }
                // Checking if update can be done in place
                if (isUpdateInPlace) {
                    // Adding or removing a marker shifts later positions, so a marker change
                    // forces a full data change instead of a ranged one.
                    boolean needsRefresh = controller.fixSeparatorAt(currentIndex);
                    Pair<Integer, Integer> range = controller.getChangedRange(controller.messages, currentIndex - 1, currentIndex + 1);
                    if (needsRefresh) {
                        controller.notifyChanged();
                    } else {
                        // The reported range always covers the message itself and grows to take in
                        // any rows whose grouping changed. Example: index 4 with range (3, 4)
                        // gives onItemRangeChanged(3, 2).
                        int start = currentIndex;
                        int end = currentIndex;
                        if (range != null) {
                            start = Math.min(start, range.first);
                            end = Math.max(end, range.second);
                        }
                        if (controller.listener != null && (start <= end) && end < controller.messages.size()) {
                            controller.listener.onItemRangeChanged(start, (end - start + 1));
                        }
                    }
                } else {
                    // The marker and grouping repairs must run after the removal, on the
                    // neighbours the gap now joins.
                    controller.messages.remove(currentIndex);

                    // When removing, for example considering only dates,
                    // [a, b, c]
                    // if we need to remove 'b', we get [a, c]. here, a and c may have the same time-stamp.
                    // To detect changes, we need to check AFTER the message has been removed
                    controller.fixSeparatorAt(currentIndex - 1);
                    // Fix items that can be grouped
                    controller.getChangedRange(controller.messages, currentIndex - 1, currentIndex + 1);
                    // insertMessage finds the new index by time, then repairs the separator and
                    // grouping there itself.
                    controller.insertMessage(currentMessage);
                    controller.notifyChanged();
                }
            }
        } else {
            controller.insertMessage(message);
            boolean scrollToBottom = true;
            // The single message goes through the same hidden check as a batch, so a hidden
            // message clears instead of scrolling.
            List newMessages = new ArrayList<ConversationMessage>(Collections.singletonList(message));
            if (controller.listener != null) {
                for (Object cm : newMessages) {
                    if (((ConversationMessage) cm).isHidden) {
                        scrollToBottom = false;
                        break;
                    }
                }
                if (scrollToBottom) {
                    controller.listener.onScrollToBottom();
                } else {
                    controller.listener.onMessagesCleared();
                }
            }
            controller.notifyChanged();
        }
        controller.notifyStateChanged();
    }
}
