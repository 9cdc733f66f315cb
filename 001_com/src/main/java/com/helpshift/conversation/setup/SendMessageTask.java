package com.helpshift.conversation.setup;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.manager.messages.FormMessage;

public class SendMessageTask extends Task {
    final ConversationPresenter owner;
    final ConversationMessage message;

    public SendMessageTask(ConversationPresenter owner, ConversationMessage message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void execute() {
        // The message must be a FormMessage; anything else fails this cast before sending.
        FormMessage formMessage = (FormMessage) this.message;
        try {
            this.owner.conversationManager.sendFormMessage(this.owner.conversationProvider.getConversation(), formMessage.input.description, formMessage, true);
        } catch (RootAPIException e) {
            this.owner.handleRootApiException(e);
            throw e;
        }
        // Loading is set to the inverse of loadingPending.
        this.owner.setLoading(!this.owner.loadingPending);
    }
}
