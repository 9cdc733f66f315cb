package com.helpshift.conversation.manager;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;

/**
 * Sends one user message for a conversation. Two server outcomes become local status changes
 * instead of errors.
 */
class ConversationSendTask extends Task {
    final ConversationManager outer;
    final UserMessage info;
    final Conversation conversation;

    ConversationSendTask(ConversationManager manager, UserMessage info, Conversation conversation) {
        outer = manager;
        this.info = info;
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        try {
            info.send(outer.user, conversation);
        } catch (RootAPIException e) {
            // Archived and reopen-expired responses update the conversation and return normally.
            // Every other RootAPIException propagates unchanged.
            if (e.exceptionType == NetworkException.CONVERSATION_ARCHIVED) {
                outer.setStatus(conversation, DeliveryStatus.ARCHIVED);
                return;
            }
            if (e.exceptionType == NetworkException.CONVERSATION_REOPEN_EXPIRED) {
                outer.expireResolution(conversation);
                return;
            }
            throw e;
        }
    }
}
