package com.helpshift.auth;

import com.helpshift.common.task.Task;

/**
 * Queued by sendToken only while a listener is attached; it may be null again by execute.
 */
class SetTokenTask extends Task {
    final String accessToken;
    final AuthPresenter presenter;

    SetTokenTask(final AuthPresenter presenter, final String accessToken) {
        this.presenter = presenter;
        this.accessToken = accessToken;
    }

    @Override
    public final void execute() {
        // AuthCallback declares no methods, so the listener is only read.
        AuthCallback callback = presenter.listener;
    }
}
