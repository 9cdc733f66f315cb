/*
 * Carries the int code from AuthPresenter.sendStatus to onStatus; the listener is re-read when the
 * task runs, so a listener cleared meanwhile gets nothing.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

class SetStatusTask extends Task {
    final int code;
    final AuthPresenter presenter;

    SetStatusTask(final AuthPresenter presenter, final int code) {
        this.presenter = presenter;
        this.code = code;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onStatus(code);
        }
    }
}
