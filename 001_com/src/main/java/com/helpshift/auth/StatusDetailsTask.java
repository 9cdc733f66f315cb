package com.helpshift.auth;

import com.helpshift.StatusDetails;
import com.helpshift.common.task.Task;

/**
 * Details and error code are fixed at construction; the listener is read at execution, so it may
 * be null by then.
 */
public class StatusDetailsTask extends Task {
    final StatusDetails msg;
    final AuthPresenter presenter;
    final AuthTokenError code;

    public StatusDetailsTask(final AuthPresenter presenter, final StatusDetails msg, final AuthTokenError code) {
        this.presenter = presenter;
        this.msg = msg;
        this.code = code;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onStatusDetails(msg, code);
        }
    }
}
