package com.helpshift.network.connectivity;

/**
 * Receives notice when network connectivity is gained or lost.
 */
public interface ConnectivityListener {
    void onConnected();
    void onDisconnected();
}
