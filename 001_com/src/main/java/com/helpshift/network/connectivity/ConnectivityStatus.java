/*
 * Network state from a checker; UNKNOWN when no ConnectivityManager exists.
 */
package com.helpshift.network.connectivity;

public enum ConnectivityStatus {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED
}
