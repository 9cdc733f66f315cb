/*
 * Removes the given messages from a ConversationTimeline's list and repairs the separator before
 * each removed row. If anything was removed, it sends one full change notice and one state notice.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;

import java.util.List;

class RemoveMessagesTask extends Task {
    final ConversationTimeline viewModel;
    final List<ConversationMessage> removedMessages;

    RemoveMessagesTask(
        ConversationTimeline viewModel, List<ConversationMessage> removedMessages) {
        this.viewModel = viewModel;
        this.removedMessages = removedMessages;
    }

    @Override
    public final void run() {
        boolean hadDeletedMessage = false;

        for (ConversationMessage removed : removedMessages) {
            // indexOf matches by equals, so only messages equal to one in the list are removed.
            int removedIndex = viewModel.messages.indexOf(removed);

            if (removedIndex == -1) {
                //Removed message is not currently in the user's view
                continue;
            }

            viewModel.messages.remove(removedIndex);

            // After the removal the former neighbours meet at removedIndex - 1 and removedIndex;
            // removing row 5 repairs row 4 and checks rows 4 to 6.
            viewModel.fixSeparatorAt(removedIndex - 1);
            viewModel.getChangedRange(viewModel.messages, removedIndex - 1, removedIndex + 1);

            hadDeletedMessage = true;
        }

        // Notices are sent once after the loop, and not at all when no message was found.
        if (hadDeletedMessage) {
            viewModel.notifyChanged();
            viewModel.notifyStateChanged();
        }
    }
}
