/*
 * A process-wide singleton that fans connectivity changes out to registered listeners. The first
 * listener added creates a checker suited to the Android version, ModernConnectivityChecker from N
 * onward, and starts it with the monitor itself as its listener; each later listener instead gets
 * the checker's current status delivered at once. Removing the last listener stops and drops the
 * checker, so the next add starts a new one. Add and remove share the monitor's lock, and the
 * listener set is synchronized and copied before each fan-out.
 */
package com.helpshift.network.connectivity;

import android.content.Context;
import android.os.Build;

import com.helpshift.util.Core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectivityMonitor implements ConnectivityListener {
    private static ConnectivityMonitor instance;
    /**
     * LinkedHashSet ignores duplicate listeners and keeps registration order, which is the order
     * callbacks go out in.
     */
    private Set<ConnectivityListener> listeners = Collections.synchronizedSet(new LinkedHashSet<ConnectivityListener>());
    private ConnectivityChecker checker;
    /**
     * Read when the singleton is built; addListener asks Core.getContext() again if this is null.
     */
    private Context context = Core.getContext();
    private ConnectivityReceiver receiver = new ConnectivityReceiver();

    private ConnectivityMonitor() {
    }

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public synchronized final void addListener(ConnectivityListener listener) {
        // Checked before adding, because an empty set is the state in which no checker has been
        // started.
        boolean start = listeners.isEmpty();
        listeners.add(listener);
        if (start) {
            if (checker == null) {
                Context updatedContext = context != null ? context : Core.getContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    checker = new ModernConnectivityChecker(updatedContext);
                } else {
                    checker = new LegacyConnectivityChecker(updatedContext);
                }
            }
            checker.start(this);
        } else {
            final ConnectivityStatus connectivityStatus = checker.getStatus();
            // Statuses other than these two notify nothing.
            switch (connectivityStatus) {
                case CONNECTED:
                    listener.onConnected();
                    break;
                case NOT_CONNECTED:
                    listener.onDisconnected();
                    break;
            }
        }
    }

    public synchronized final void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
        // The checker is nulled after stopping so the next first listener builds a fresh one.
        if (listeners.isEmpty() && checker != null) {
            checker.stop();
            checker = null;
        }
    }

    @Override
    public final void onConnected() {
        if (listeners.isEmpty()) {
            return;
        }
        // Iterates over a copy so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        for (ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onConnected();
        }
    }

    @Override
    public final void onDisconnected() {
        if (listeners.isEmpty()) {
            return;
        }
        for (ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onDisconnected();
        }
    }
}
