package com.helpshift.conversation.setup;

import com.helpshift.common.StringUtils;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.dto.Attachment;

/**
 * Replaces the attachment and pushes it to stateUpdater. While a submit is running, submitEnabled
 * stays hidden.
 */
public class SetAttachmentTask extends Task {
    final Attachment attachment;
    final NewConversationViewModel viewModel;

    public SetAttachmentTask(NewConversationViewModel viewModel, Attachment attachment) {
        this.viewModel = viewModel;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        viewModel.attachmentField.setConversation(attachment);
        viewModel.stateUpdater.updateConversation(viewModel.attachmentField);

        if (viewModel.submitting.getVisible()) {
            viewModel.submitEnabled.setVisible(false);
        } else {
            // Visible only when no attachment name is set.
            viewModel.submitEnabled.setVisible(
                StringUtils.isEmpty(viewModel.attachmentField.getConversationName()));
        }
    }
}
