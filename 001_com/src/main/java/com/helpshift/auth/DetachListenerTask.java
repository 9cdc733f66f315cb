/*
 * Calls onDetached on the current listener when run; it leaves the listener set, and does nothing
 * if it is already null.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

public class DetachListenerTask extends Task {
    final AuthPresenter presenter;

    public DetachListenerTask(final AuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onDetached();
        }
    }
}
