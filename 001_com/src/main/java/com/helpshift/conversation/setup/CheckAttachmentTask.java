package com.helpshift.conversation.setup;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;

/**
 * Reports the current attachment to the screen only when it has a non-empty path. The report runs
 * on the UI thread.
 */
public class CheckAttachmentTask extends Task {
    final NewConversationViewModel viewModel;

    public CheckAttachmentTask(NewConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        Attachment conversation = viewModel.attachmentField.getConversation();
        if (conversation != null && !StringUtils.isEmpty(conversation.path)) {
            viewModel.sdk.executeOnUiThread(new NotifyConversationTask(this, conversation));
        }
    }
}
