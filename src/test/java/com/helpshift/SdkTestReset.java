package com.helpshift;

import com.helpshift.lifecycle.SdkLifecycle;
import com.helpshift.network.connectivity.ConnectivityMonitor;
import com.helpshift.util.Core;
import com.helpshift.util.Logger2;

import org.robolectric.util.ReflectionHelpers;

/** Clears the support SDK's process-wide state, so each test installs it anew. */
public final class SdkTestReset {
    private SdkTestReset() {
    }

    public static void reset() {
        for (String name : new String[] {"appContext", "storage", "api"}) {
            ReflectionHelpers.setStaticField(Core.class, name, null);
        }
        Core.installed.set(false);
        SdkLifecycle.getInstance().delegate = null;
        SdkLifecycle.getInstance().listeners.clear();
        ReflectionHelpers.setStaticField(ConnectivityMonitor.class, "instance", null);
        Logger2.sink = null;
        CoreInternal.metadataProvider = null;
    }
}
