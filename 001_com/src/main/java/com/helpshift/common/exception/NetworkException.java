package com.helpshift.common.exception;

/**
 * Network failures. serverStatusCode holds the HTTP status of the last failure of this kind.
 */
public enum NetworkException implements ExceptionType {
    NO_CONNECTION,
    UNHANDLED_STATUS_CODE,
    CONTENT_UNCHANGED,
    NON_RETRIABLE,
    INVALID_AUTH_TOKEN,
    AUTH_TOKEN_NOT_PROVIDED,
    CONVERSATION_ARCHIVED,
    USER_PRE_CONDITION_FAILED,
    CONVERSATION_REOPEN_EXPIRED,
    CSAT_EXPIRED;

    public int serverStatusCode;
}
