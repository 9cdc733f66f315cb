package com.sellerex.titan;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the app process: start tells the SDK the app is in the foreground, stop that it is in
 * the background (the install uses manual lifecycle tracking).
 */
class HelpshiftLifecycleObserver implements LifecycleEventObserver {
    final HelpshiftInstallTask owner;

    HelpshiftLifecycleObserver(HelpshiftInstallTask owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            com.helpshift.CoreInternal.onAppForeground();
        } else if (event == Lifecycle.Event.ON_STOP) {
            com.helpshift.CoreInternal.onAppBackground();
        }
    }
}
