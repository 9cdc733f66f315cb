/*
 * Derives foreground and background from activity callbacks by counting started activities. The
 * count going from 0 to 1 dispatches start; going from 1 to 0 dispatches stop unless the stopping
 * activity is changing configuration. It registers itself in the constructor, and manual API calls
 * do nothing.
 */
package com.helpshift.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app by itself: the first started activity means foreground, the last stopped one
 * (not for a configuration change) means background. Manual calls are ignored.
 */
public class ForegroundLifecycle extends LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The number of activities started and not yet stopped.
     */
    private int started;

    public ForegroundLifecycle(Application application) {
        super(application);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onManualAppForegroundAPI() {
    }

    @Override
    public void onManualAppBackgroundAPI() {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the activity started while the count
        // was 0 dispatches start.
        if (started++ == 0) {
            listener.dispatchStart(application);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // On a configuration change the count still drops to 0 with no stop dispatched. The
        // recreated activity's start then sees 0 and dispatches start again.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            listener.dispatchStop(application);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
