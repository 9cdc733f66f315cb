package com.helpshift.common.exception;

/**
 * The SDK's one runtime failure: its kind, and the server status when there was one.
 */
public class RootAPIException extends RuntimeException {
    public final ExceptionType exceptionType;
    private final int statusCode;

    public RootAPIException(ExceptionType exceptionType, String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.exceptionType = exceptionType;
        this.statusCode = statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public String getReason() {
        return exceptionType + ": " + getMessage();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
