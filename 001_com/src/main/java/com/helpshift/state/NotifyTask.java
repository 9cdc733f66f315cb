/*
 * Task that delivers one change to the owner's listener when the dispatcher runs it.
 */
package com.helpshift.state;

import com.helpshift.common.task.Task;

class NotifyTask extends Task {

    final ObservableState owner;
    final Object value;

    NotifyTask(ObservableState owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void execute() {
        // The listener is read when the task runs, not when it is posted, so setting the listener
        // to null after posting means nothing is delivered.
        if (owner.listener != null) {
            owner.listener.onChanged(value);
        }
    }
}
