package com.helpshift.conversation.tasks;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.model.Conversation;

import java.util.List;

public class SetConversationStatusTask extends Task {
    final Conversation conversation;

    public SetConversationStatusTask(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        List<Conversation> messages = (List) conversation.conversationDb.readConversations(conversation.info.localId.longValue()).items;

        for (Conversation message : messages) {
            // createdAt is overwritten with the conversation's localId before isReplyAllowed sees
            // the model.
            message.createdAt = conversation.info.localId;
            // Attachments are deleted only where replies are not allowed.
            if (!conversation.manager.isReplyAllowed(message)) {
                conversation.manager.deleteAttachmentFiles(message);
            }
        }
    }
}
