package com.helpshift.auth;

import com.helpshift.common.task.Task;

/**
 * Queued by sendError only while a listener is attached; it may be null again by execute.
 */
class SetErrorTask extends Task {
    final String errorMessage;
    final AuthPresenter presenter;

    SetErrorTask(final AuthPresenter presenter, final String errorMessage) {
        this.presenter = presenter;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void execute() {
        // AuthCallback declares no methods, so the listener is only read.
        AuthCallback callback = presenter.listener;
    }
}
