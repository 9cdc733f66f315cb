/*
 * Carries an error message from AuthPresenter.sendError to the host's onError; the listener is
 * checked again at run time, since it may have been cleared after dispatch.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

class SetErrorTask extends Task {
    final String errorMessage;
    final AuthPresenter presenter;

    SetErrorTask(final AuthPresenter presenter, final String errorMessage) {
        this.presenter = presenter;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }
}
