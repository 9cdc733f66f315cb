package com.helpshift.common.exception;

/**
 * Network failures. serverStatusCode holds the HTTP status of the last failure of this kind.
 */
public enum NetworkException implements ExceptionType {
    NO_CONNECTION,
    UNHANDLED_STATUS_CODE,
    CONTENT_UNCHANGED,
    NON_RETRIABLE;

    public int serverStatusCode;
}
