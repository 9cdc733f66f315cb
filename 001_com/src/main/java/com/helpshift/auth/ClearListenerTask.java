/*
 * Nulls the presenter's listener when run, so every later send and queued task skips the callback.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

public class ClearListenerTask extends Task {
    final AuthPresenter presenter;

    public ClearListenerTask(final AuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void execute() {
        presenter.listener = null;
    }
}
