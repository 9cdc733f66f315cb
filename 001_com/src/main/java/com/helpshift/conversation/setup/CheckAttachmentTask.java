/*
 * Looks at the form's attachment and, when it has a non-empty path, posts NotifyConversationTask
 * to tell the listener.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;

public class CheckAttachmentTask extends Task {
    final NewConversationViewModel viewModel;

    public CheckAttachmentTask(NewConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        Attachment attachment = viewModel.attachmentField.getConversation();
        // A null attachment or an empty path produces no notice.
        if (attachment != null && !StringUtils.isEmpty(attachment.path)) {
            viewModel.dispatcher.post(new NotifyConversationTask(this, attachment));
        }
    }
}
