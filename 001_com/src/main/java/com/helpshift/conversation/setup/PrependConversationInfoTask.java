/*
 * Puts header separator items in front of a non-empty ConversationTimeline list and reports the
 * inserted rows to the list listener.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.CollectionUtils;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.InfoMessage;

import java.util.List;

class PrependConversationInfoTask extends Task {

    final ConversationTimeline viewModel;

    PrependConversationInfoTask(ConversationTimeline viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        // An empty list gets nothing, and a list already headed by an InfoMessage is not changed
        // again.
        if (viewModel.messages.size() == 0) {
            return;
        }

        ConversationMessage firstMessage = viewModel.messages.get(0);
        if (firstMessage instanceof InfoMessage) // Already has an info header.
        {
            return;
        }

        boolean showInfo =
                viewModel.dispatcher.sdkConfig.getBoolean("showConversationInfoScreen");
        // The null previous message and the true flag ask buildSeparators for items placed before
        // the first message; the showConversationInfoScreen flag is passed through as it is.
        List<ConversationMessage> separators =
                viewModel.buildSeparators(null, firstMessage, true, showInfo);

        // No rows are inserted and no listener call is made when buildSeparators returns nothing.
        if (CollectionUtils.isEmpty(separators)) {
            return;
        }

        viewModel.messages.addAll(0, separators);

        if (viewModel.listener != null) {
            viewModel.listener.onItemRangeInserted(0, separators.size());
        }
    }
}
