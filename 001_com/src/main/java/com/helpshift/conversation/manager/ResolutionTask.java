/*
 * Task that sends an actionable message for the manager's user in a conversation and records the
 * outcome on an attachment message. On success the message is marked sent. An
 * archived-conversation error is absorbed by setting the conversation archived, while any other
 * API error marks the message failed and is rethrown to the task runner.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.task.Task;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;
import com.helpshift.conversation.manager.message.AttachmentMessage;
import com.helpshift.conversation.manager.message.ActionableMessage;

public class ResolutionTask extends Task {
    final ConversationManager manager;
    final ActionableMessage resolver;
    final Conversation conversation;
    final AttachmentMessage message;

    public ResolutionTask(ConversationManager manager, ActionableMessage resolver, Conversation conversation,
            AttachmentMessage message) {
        this.manager = manager;
        this.resolver = resolver;
        this.conversation = conversation;
        this.message = message;
    }

    @Override
    public final void run() {

        try {
            resolver.send(manager.user, conversation);
            // Reached only when send returned normally.
            message.markSent(manager.platform);
        } catch (RootAPIException rootAPIException) {
            if (rootAPIException.exceptionType != NetworkException.CONVERSATION_ARCHIVED) {
                message.setFailed(true);
                throw rootAPIException;
            }

            // In this case the message is marked neither sent nor failed.
            manager.setStatus(conversation, DeliveryStatus.ARCHIVED);
        }
    }
}
