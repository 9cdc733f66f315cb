/*
 * Forwards auth results to the host's AuthCallback by wrapping each one in a task and handing it
 * to the TaskDispatcher, so the callback runs wherever the dispatcher runs tasks. Each send drops
 * the event when no listener is set.
 */
package com.helpshift.auth;

import com.helpshift.common.task.TaskDispatcher;

import java.util.HashMap;
import java.util.Map;

public class AuthPresenter {
    public TaskDispatcher taskRunner;
    public AuthCallback listener;
    public Map<String, Boolean> flags;

    public AuthPresenter(final TaskDispatcher runner) {
        this.taskRunner = runner;
        flags = new HashMap<>();
    }

    public final boolean isAttached() {
        return listener != null;
    }

    public final void sendStatus(final int code) {
        // The task checks the listener again when it runs, because a queued clear can null it
        // after dispatch.
        if (listener != null) {
            taskRunner.dispatch(new SetStatusTask(this, code));
        }
    }

    public final void sendToken(final String token) {
        if (listener != null) {
            taskRunner.dispatch(new SetTokenTask(this, token));
        }
    }

    public final void sendError(final String error) {
        if (listener != null) {
            taskRunner.dispatch(new SetErrorTask(this, error));
        }
    }
}
