package com.helpshift.lifecycle;

import android.app.Application;

/**
 * Finds out when the app changes between foreground and background and tells listener.
 */
public abstract class LifecycleTracker {
    public LifecycleListener listener;
    final Application application;

    LifecycleTracker(Application application) {
        this.application = application;
    }

    public abstract void onManualAppForegroundAPI();

    public abstract void onManualAppBackgroundAPI();
}
