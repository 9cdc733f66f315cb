/*
 * Exception type holding one catch-all reason, GENERIC.
 */
package com.helpshift.common.exception;

public enum GenericFailureReason implements ExceptionType {
    GENERIC
}
