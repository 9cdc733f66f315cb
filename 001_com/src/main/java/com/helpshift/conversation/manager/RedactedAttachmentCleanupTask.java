/*
 * Deletes the local files behind a batch of messages whose attachments were redacted, and clears
 * each message's stored path once its file is gone. Only FileMessage and AutoReplyMessage entries
 * are touched; the rest of the list is skipped.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.util.FileUtil;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.AutoReplyMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.FileMessage;
import com.helpshift.util.Logger;

import java.util.List;

class RedactedAttachmentCleanupTask extends Task {
    final ConversationManager manager;
    final List<ConversationMessage> messages;

    RedactedAttachmentCleanupTask(ConversationManager manager, List<ConversationMessage> messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override
    public final void run() {
        for (ConversationMessage message : messages) {
            // Each message gets its own try, so an exception on one entry, such as a null
            // attachment, is logged and the loop moves on to the next.
            try {
                if (message instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) message;
                    // The path is cleared only when deleteFile reports success, so a file that
                    // could not be removed keeps its path.
                    if (FileUtil.deleteFile(fileMessage.localPath)) {
                        fileMessage.localPath = null;
                    }
                } else if (message instanceof AutoReplyMessage) {
                    AutoReplyMessage autoReplyMessage = (AutoReplyMessage) message;
                    if (FileUtil.deleteFile(autoReplyMessage.attachment.localPath)) {
                        autoReplyMessage.attachment.localPath = null;
                    }
                }
            } catch (Exception e) {
                Logger.logVerbose("Helpshift_ConvManager", "Exception while deleting redacted AttachmentMessageDM file", e);
            }
        }
    }
}
