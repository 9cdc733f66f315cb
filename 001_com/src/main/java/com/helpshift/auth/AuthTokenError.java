/*
 * Two auth token failure kinds, each carrying a fixed int code returned by getValue.
 */
package com.helpshift.auth;

public enum AuthTokenError {
    AUTH_TOKEN_NOT_PROVIDED(0),
    INVALID_AUTH_TOKEN(1);

    private int value;

    private AuthTokenError(int val) {
        this.value  = val;
    }

    public final int getValue() {
        return value;
    }
}
