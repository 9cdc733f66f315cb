package com.helpshift.lifecycle;

import android.app.Application;

/**
 * Manual tracking: the host app says when it comes to the foreground or goes to the background;
 * a repeated call in the same state is ignored.
 */
public class BackgroundLifecycle extends LifecycleTracker {
    private boolean foreground;

    public BackgroundLifecycle(Application application) {
        super(application);
    }

    @Override
    public synchronized void onManualAppForegroundAPI() {
        if (!foreground) {
            foreground = true;
            listener.dispatchStart(application);
        }
    }

    @Override
    public synchronized void onManualAppBackgroundAPI() {
        if (foreground) {
            foreground = false;
            listener.dispatchStop(application);
        }
    }
}
