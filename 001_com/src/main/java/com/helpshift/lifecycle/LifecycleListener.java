package com.helpshift.lifecycle;

import android.content.Context;

/**
 * Told when the app comes to the foreground (start) and goes to the background (stop).
 */
public interface LifecycleListener {
    void dispatchStart(Context context);

    void dispatchStop(Context context);
}
