/*
 * Calls dispatchStop on each listener, in list order, on the worker thread while holding the
 * shared lock.
 */
package com.helpshift.lifecycle;

import android.content.Context;

class StopDispatchTask implements Runnable {

    final SdkLifecycle owner;
    final Context context;

    StopDispatchTask(SdkLifecycle owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // A listener that blocks here holds up every other dispatch waiting on the same lock.
        synchronized (SdkLifecycle.LOCK) {
            for (LifecycleListener listener : owner.listeners) {
                listener.dispatchStop(context);
            }
        }
    }
}
