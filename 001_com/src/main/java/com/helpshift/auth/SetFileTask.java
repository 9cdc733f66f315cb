/*
 * Passes a File to the host's onFile when the dispatcher runs it; the file is not opened or
 * checked here, and a null listener skips the call.
 */
package com.helpshift.auth;

import com.helpshift.common.task.Task;

import java.io.File;

public class SetFileTask extends Task {
    final File file;
    final AuthPresenter presenter;

    public SetFileTask(final AuthPresenter presenter, final File file) {
        this.presenter = presenter;
        this.file = file;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onFile(file);
        }
    }
}
