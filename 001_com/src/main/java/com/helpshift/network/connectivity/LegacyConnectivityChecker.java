/*
 * While started, listens for connectivity-change broadcasts and, on each one, reads the active
 * network to tell the listener connected or disconnected. start() and stop() must be paired,
 * because stop() unregisters the receiver that start() registered.
 */
package com.helpshift.network.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Below API 24: listens to the CONNECTIVITY_ACTION broadcast.
 */
class LegacyConnectivityChecker implements ConnectivityChecker {
    private final Context context;
    private final ConnectivityReceiver receiver = new ConnectivityReceiver();
    private ConnectivityListener listener;

    LegacyConnectivityChecker(Context context) {
        this.context = context;
        // Links the receiver back to this checker so its onReceive can call onChange.
        receiver.checker = this;
    }

    @Override
    public void start(ConnectivityListener listener) {
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stop() {
        // The listener is cleared first, so a broadcast that still arrives is ignored.
        listener = null;
        context.unregisterReceiver(receiver);
    }

    void onChange() {
        // Read once into a local so a concurrent stop() cannot null the field between the check
        // and the call.
        ConnectivityListener current = listener;
        if (current == null) {
            return;
        }
        // UNKNOWN and NOT_CONNECTED are both reported as disconnected.
        if (getStatus() == ConnectivityStatus.CONNECTED) {
            current.onConnected();
        } else {
            current.onDisconnected();
        }
    }

    @Override
    public ConnectivityStatus getStatus() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return ConnectivityStatus.UNKNOWN;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives NOT_CONNECTED.
        return info != null && info.isConnected() ? ConnectivityStatus.CONNECTED : ConnectivityStatus.NOT_CONNECTED;
    }
}
