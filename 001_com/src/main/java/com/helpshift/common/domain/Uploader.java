package com.helpshift.common.domain;

import com.helpshift.DefaultSupportApi;
import com.helpshift.conversation.dto.AdminMessageInfo;
import com.helpshift.conversation.dto.Attachment;
import com.helpshift.conversation.tasks.Conversation;
import com.helpshift.util.Core;

/**
 * Sends a file the user picked into the user's conversation that is still going on, as a
 * screenshot, the way a new conversation's attachment follows its first message.
 */
public class Uploader {
    public static void upload(Attachment attachment) {
        DefaultSupportApi api = (DefaultSupportApi) Core.getApi();
        Conversation controller = api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo());
        com.helpshift.conversation.manager.model.Conversation open = controller.findActiveConversation();
        if (open != null) {
            AdminMessageInfo info = new AdminMessageInfo();
            info.kind = 1;
            info.localPath = attachment.path;
            info.feedback = attachment.name;
            controller.manager.sendAdminMessage(open, info, null);
        }
    }
}
