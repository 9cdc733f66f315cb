/*
 * Marker interface for failure kinds held by RootAPIException. Its constants are shortcuts to the
 * NetworkException values of the same names.
 */
package com.helpshift.common.exception;

/**
 * Kind of a failure carried by RootAPIException.
 */
public interface ExceptionType {
    NetworkException NON_RETRIABLE = NetworkException.NON_RETRIABLE;
    NetworkException CONTENT_UNCHANGED = NetworkException.CONTENT_UNCHANGED;
    NetworkException INVALID_AUTH_TOKEN = NetworkException.INVALID_AUTH_TOKEN;
    NetworkException AUTH_TOKEN_NOT_PROVIDED = NetworkException.AUTH_TOKEN_NOT_PROVIDED;
}
