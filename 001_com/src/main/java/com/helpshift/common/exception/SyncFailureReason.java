/*
 * Exception type with a single reason: the sync-failure maximum was reached.
 */
package com.helpshift.common.exception;

public enum SyncFailureReason implements ExceptionType {
    SYNC_FAILURE_MAX_LIMIT_REACHED,
}
