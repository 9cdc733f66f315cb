/*
 * Carries the token from AuthPresenter.sendToken to the host's onToken when run; if the listener
 * has been cleared since dispatch, the token is dropped.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

class SetTokenTask extends Task {
    final String accessToken;
    final AuthPresenter presenter;

    SetTokenTask(final AuthPresenter presenter, final String accessToken) {
        this.presenter = presenter;
        this.accessToken = accessToken;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onToken(accessToken);
        }
    }
}
