/*
 * Acts as its own network callback: start() registers it for the default network, and the
 * platform's onAvailable and onLost calls are forwarded to the listener. getStatus() reads the
 * active network's capabilities on demand, independent of the callback, and stop() must pass the
 * same instance that start() registered.
 */
package com.helpshift.network.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * API 24 and above: follows the default network through a network callback.
 */
class ModernConnectivityChecker extends ConnectivityManager.NetworkCallback implements ConnectivityChecker {
    private final Context context;
    private ConnectivityListener listener;

    ModernConnectivityChecker(Context context) {
        this.context = context;
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void start(ConnectivityListener listener) {
        this.listener = listener;
        manager().registerDefaultNetworkCallback(this);
    }

    @Override
    public void stop() {
        listener = null;
        manager().unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(Network network) {
        // Copied to a local because the platform calls back on its own thread while stop() may
        // clear the field.
        ConnectivityListener current = listener;
        if (current != null) {
            current.onConnected();
        }
    }

    @Override
    public void onLost(Network network) {
        // Uses the same local copy as onAvailable; losing the default network is reported as
        // disconnected.
        ConnectivityListener current = listener;
        if (current != null) {
            current.onDisconnected();
        }
    }

    @Override
    public ConnectivityStatus getStatus() {
        ConnectivityManager manager = manager();
        if (manager == null) {
            return ConnectivityStatus.UNKNOWN;
        }
        // With no active network, getActiveNetwork gives null and so do its capabilities, which
        // yields NOT_CONNECTED. INTERNET only means the network claims internet access, not that
        // the access is validated.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ? ConnectivityStatus.CONNECTED : ConnectivityStatus.NOT_CONNECTED;
    }
}
