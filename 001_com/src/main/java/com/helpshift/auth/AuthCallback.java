package com.helpshift.auth;

/**
 * Declares no methods, so tasks can only read a listener, never call it.
 */
public interface AuthCallback {
}
