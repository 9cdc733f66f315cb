package com.helpshift.network.connectivity;

/**
 * Watches the platform's network state and reports changes to one listener while started.
 */
interface ConnectivityChecker {
    void start(ConnectivityListener listener);

    void stop();

    ConnectivityStatus getStatus();
}
