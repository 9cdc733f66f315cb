package com.helpshift;

/**
 * Details of an auth status sent to the host.
 */
public class StatusDetails {
    public final String message;

    public StatusDetails(String message) {
        this.message = message;
    }
}
