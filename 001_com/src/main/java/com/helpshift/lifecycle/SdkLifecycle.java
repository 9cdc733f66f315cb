/*
 * Singleton that picks a foreground or background lifecycle tracker once, receives its start and
 * stop events, and forwards each one to every registered listener on the worker executor. Dispatch
 * tasks read the listeners list while holding LOCK.
 */
package com.helpshift.lifecycle;

import android.app.Application;
import android.content.Context;

import com.helpshift.util.concurrent.executors.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches Android lifecycle events to listeners.
 *
 * Dispatch is done on a worker thread.
 *
 */
public class SdkLifecycle implements LifecycleListener {

    /**
     * Guards the listeners list during dispatch. Code that changes the list should hold this lock
     * too, since ArrayList is not thread-safe.
     */
    public static final Object LOCK = new Object();
    private static SdkLifecycle instance;

    public LifecycleTracker delegate;
    public List<LifecycleListener> listeners = new ArrayList<>();
    static {
        instance = new SdkLifecycle();
    }

    private SdkLifecycle() {
    }

    public static SdkLifecycle getInstance() {
        return instance;
    }

    public synchronized final void init(Application application, boolean isHelpshiftAndroidSdkInForeground) {
        // Only the first call chooses the tracker; later calls return without change, even with a
        // different foreground flag.
        if (delegate != null) {
            return;
        }
        if (isHelpshiftAndroidSdkInForeground) {
            delegate = new ForegroundLifecycle(application);
        } else {
            delegate = new BackgroundLifecycle(application);
        }
        // Links the tracker back to this object so its events arrive in dispatchStart and
        // dispatchStop.
        delegate.listener = this;
    }

    @Override
    public final void dispatchStart(Context context) {
        // Returns at once; the listeners run later on the worker thread.
        ExecutorHolder.worker.submit(new StartDispatchTask(this, context));
    }


    @Override
    public final void dispatchStop(Context context) {
        ExecutorHolder.worker.submit(new StopDispatchTask(this, context));
    }
}
