/*
 * Delivers a token tied to one conversation to the host through onConversationToken when the
 * dispatcher runs it.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;
import com.helpshift.conversation.manager.model.Conversation;

public class ConversationTokenTask extends Task {
    final AuthPresenter presenter;
    final Conversation conversation;
    final String jwt;

    public ConversationTokenTask(final AuthPresenter presenter, final Conversation conversation, final String jwt) {
        this.presenter = presenter;
        this.conversation = conversation;
        this.jwt = jwt;
    }

    @Override
    public final void execute() {
        // The listener is read at run time, not at construction, so a clear that ran first turns
        // this task into a no-op.
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onConversationToken(conversation, jwt);
        }
    }
}
