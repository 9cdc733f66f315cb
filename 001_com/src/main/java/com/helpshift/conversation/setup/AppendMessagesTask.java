/*
 * Inserts a batch of older messages at the top of a ConversationTimeline's list. It adds separator
 * items between the batch and the messages already shown. It then tells the list listener which
 * rows were inserted and which neighbouring rows changed.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.CollectionUtils;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.util.Pair;

import java.util.List;

class AppendMessagesTask extends Task {
    final ConversationTimeline viewModel;
    final List<ConversationMessage> messages;

    AppendMessagesTask(
        ConversationTimeline viewModel, List<ConversationMessage> messages) {
        this.viewModel = viewModel;
        this.messages = messages;
    }

    @Override
    public final void run() {
        // The batch must be non-empty, because index size() - 1 fails on an empty list. Its last
        // item is the one that will sit next to the current first message.
        ConversationMessage oldLast = messages.get(messages.size() - 1);
        ConversationMessage firstMessage = CollectionUtils.isEmpty(viewModel.messages) ? null : viewModel.messages.get(0);
        boolean showConversationInfo = viewModel.dispatcher.sdkConfig.getBoolean("showConversationInfoScreen");
        List<ConversationMessage> separators = viewModel.buildSeparators(oldLast, firstMessage, false, showConversationInfo);
        // Separators are added to the caller's own list, after the batch, so they land between the
        // batch and the old first message.
        messages.addAll(separators);

        int numMessagesAdded = messages.size();
        viewModel.messages.addAll(0, messages);

        if (viewModel.listener != null) {
            viewModel.listener.onItemRangeInserted(0, numMessagesAdded);
        }

        // Index n - 1 is the boundary item: with 3 messages and 1 separator, n is 4, rows 0 to 3
        // are inserted, and rows 3 to 5 are checked. A changed separator triggers a full
        // notifyChanged.
        boolean separatorChanged = viewModel.fixSeparatorAt(numMessagesAdded - 1);
        Pair<Integer, Integer> changed = viewModel.getChangedRange(viewModel.messages, numMessagesAdded - 1, numMessagesAdded + 1);
        if (separatorChanged) {
            viewModel.notifyChanged();
        } else if (changed != null) {
            int start = changed.first;
            int count = changed.second - start + 1;
            // Otherwise only the computed range is reported, and only when it starts after row 0
            // and ends inside the list.
            if (viewModel.listener != null && start > 0 && count > 0
                && changed.second < viewModel.messages.size()) {
                viewModel.listener.onItemRangeChanged(start, count);
            }
        }
    }
}
