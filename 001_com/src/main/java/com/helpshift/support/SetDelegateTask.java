package com.helpshift.support;

import com.helpshift.util.Core;

/**
 * Sets the host's delegate.
 */
public class SetDelegateTask implements Runnable {
    final z.a_2 delegate;

    public SetDelegateTask(z.a_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        Core.getApi().setDelegate(delegate);
    }
}
