/*
 * Reports status details paired with an AuthTokenError to the host's onStatusDetails when the
 * dispatcher runs it. Both values pass through unchanged, and the call is skipped if the
 * presenter's listener is null at run time.
 */
package com.helpshift.auth;

import com.helpshift.StatusDetails;
import com.helpshift.common.task.Task;

public class StatusDetailsTask extends Task {
    final StatusDetails details;
    final AuthPresenter presenter;
    final AuthTokenError error;

    public StatusDetailsTask(final AuthPresenter presenter, final StatusDetails details, final AuthTokenError error) {
        this.presenter = presenter;
        this.details = details;
        this.error = error;
    }

    @Override
    public final void execute() {
        AuthCallback callback = presenter.listener;
        if (callback != null) {
            callback.onStatusDetails(details, error);
        }
    }
}
