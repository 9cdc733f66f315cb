/*
 * Uploads the form's attachment when an existing active conversation is reused;
 * SubmitNewConversationTask dispatches it.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.common.domain.Uploader;
import com.helpshift.conversation.dto.Attachment;

public class SendAttachmentTask extends Task {
    final NewConversationViewModel viewModel;

    public SendAttachmentTask(NewConversationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        Attachment attachment = viewModel.attachmentField.getConversation();
        // Only a null path is skipped here; unlike in CheckAttachmentTask, an empty path still
        // goes to the upload.
        if (attachment != null && attachment.path != null) {
            viewModel.dispatcher.flushQueue();
            Uploader.upload(attachment);
        }
    }
}
