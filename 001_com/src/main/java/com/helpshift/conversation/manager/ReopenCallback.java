/*
 * Handles the result of a reopen request for one conversation. On success, a conversation still in
 * RESOLUTION_REJECTED moves to WAITING_FOR_AGENT. On failure, an expired reopen window and an
 * archived conversation get the manager's matching updates, and other errors are ignored.
 */
package com.helpshift.conversation.manager;

import com.helpshift.common.Callback;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.manager.model.Conversation;
import com.helpshift.conversation.states.DeliveryStatus;

class ReopenCallback implements Callback {
    final ConversationManager manager;
    final Conversation conversation;

    ReopenCallback(ConversationManager manager, Conversation conversation) {
        this.manager = manager;
        this.conversation = conversation;
    }

    @Override
    public final void onSuccess(Object o) {
        // The status is checked when the callback runs, so a conversation that changed state while
        // the request was in flight is left alone.
        if (this.conversation.status == DeliveryStatus.RESOLUTION_REJECTED) {
            manager.setStatus(conversation, DeliveryStatus.WAITING_FOR_AGENT);
        }
    }

    @Override
    public final void onFailure(Object obj) {
        RootAPIException e = (RootAPIException) obj;
        if (e.exceptionType == NetworkException.CONVERSATION_REOPEN_EXPIRED) {
            manager.expireResolution(conversation);
        } else if (e.exceptionType == NetworkException.CONVERSATION_ARCHIVED) {
            manager.setStatus(conversation, DeliveryStatus.ARCHIVED);
        }
    }
}
