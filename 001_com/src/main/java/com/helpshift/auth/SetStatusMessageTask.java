/*
 * Delivers a status code together with a message to the host's onStatusMessage when run, skipping
 * the call if the presenter's listener has been cleared by then; code and message pass through
 * unchanged.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

public class SetStatusMessageTask extends Task {
    final int code;
    final String statusMessage;
    final AuthPresenter presenter;

    public SetStatusMessageTask(final AuthPresenter presenter, final int code, final String statusMessage) {
        this.presenter = presenter;
        this.code = code;
        this.statusMessage = statusMessage;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onStatusMessage(code, statusMessage);
        }
    }
}
