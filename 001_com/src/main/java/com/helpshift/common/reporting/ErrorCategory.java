/*
 * Categories ErrorReporter tags failures with; conversation failures are the only one.
 */
package com.helpshift.common.reporting;

public enum ErrorCategory {
    CONVERSATION
}
