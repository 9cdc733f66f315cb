/*
 * Wraps one delegate so that, when run, it goes to whatever API Core returns at that moment.
 */
package com.helpshift.support;

import com.helpshift.util.Core;

/**
 * Sets the host's delegate.
 */
public class SetDelegateTask implements Runnable {
    final Support.Delegate delegate;

    public SetDelegateTask(Support.Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        Core.getApi().setDelegate(delegate);
    }
}
