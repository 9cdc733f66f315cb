/*
 * Base for observable states. attach stores a dispatcher and a listener, then calls
 * onStateChanged; each subclass here implements that by posting itself, so the listener receives
 * the current state at once.
 */
package com.helpshift.state;

import com.helpshift.common.task.TaskDispatcher;

abstract public class ObservableState {

    private TaskDispatcher dispatcher;
    public StateListener listener;

    abstract protected void onStateChanged();

    final public void attach(TaskDispatcher dispatcher, StateListener listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        onStateChanged();
    }

    // Delivers the new value to the listener through the dispatcher.
    final public void notifyChanged(Object value) {
        // Before attach, or when either was attached as null, changes are dropped rather than
        // queued.
        if(this.listener != null && this.dispatcher != null) {
            this.dispatcher.post(new NotifyTask(this, value));
        }
    }
}
