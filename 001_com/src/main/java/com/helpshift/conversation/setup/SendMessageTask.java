/*
 * Sends the option-input description of an admin option message as the user's reply in the
 * presenter's current conversation, then updates the loading state.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.ConversationPresenter;
import com.helpshift.conversation.message.attachment.AdminTextWithOptionInputMessage;
import com.helpshift.conversation.message.attachment.ConversationMessage;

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
        // The message must be an AdminTextWithOptionInputMessage; anything else fails this cast before sending.
        AdminTextWithOptionInputMessage formMessage = (AdminTextWithOptionInputMessage) this.message;
        try {
            this.owner.manager.sendInputReply(this.owner.current(), formMessage.optionInput.description, formMessage, true);
        } catch (RootAPIException e) {
            // The exception is reported to the presenter and rethrown, so setLoading below is
            // skipped on failure.
            this.owner.handleRootApiException(e);
            throw e;
        }
        // Unlike CreateMessageTask, this sets loading to the inverse of loadingPending without
        // checking the conversation status.
        this.owner.setLoading(!this.owner.loadingPending);
    }
}
