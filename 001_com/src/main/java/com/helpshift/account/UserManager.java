package com.helpshift.account;

import com.helpshift.common.exception.ExceptionType;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.sdkinfo.model.ConversationInfo;

/**
 * Tells the host, through the auth presenter, that the server refused a user's token.
 */
public class UserManager {
    private final TaskDispatcher dispatcher;

    public UserManager(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void handleAuthError(ConversationInfo user, ExceptionType type) {
        if (dispatcher.authPresenter != null) {
            dispatcher.authPresenter.sendError(String.valueOf(type));
        }
    }
}
