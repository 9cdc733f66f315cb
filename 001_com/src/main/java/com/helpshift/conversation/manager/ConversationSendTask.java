/*
 * Sends one user message for a conversation as a task, and turns two server rejections into
 * conversation state changes instead of errors. An archived conversation is marked ARCHIVED, and
 * an expired reopen window goes to the manager's expireResolution. Any other RootAPIException is
 * rethrown to the task's caller.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.UserMessage;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;

class ConversationSendTask extends Task {
    final ConversationManager manager;
    final UserMessage message;
    final Conversation conversation;

    ConversationSendTask(ConversationManager manager, UserMessage message, Conversation conversation) {
        this.manager = manager;
        this.message = message;
        this.conversation = conversation;
    }

    @Override
    public final void run() {
        try {
            message.send(manager.user, conversation);
        } catch (RootAPIException e) {
            if (e.exceptionType == NetworkException.CONVERSATION_ARCHIVED) {
                manager.setStatus(conversation, DeliveryStatus.ARCHIVED);
                return;
            }
            if (e.exceptionType == NetworkException.CONVERSATION_REOPEN_EXPIRED) {
                manager.expireResolution(conversation);
                return;
            }
            // Anything else propagates unchanged, while the two handled cases return normally, so
            // the task looks successful to its caller.
            throw e;
        }
    }
}
