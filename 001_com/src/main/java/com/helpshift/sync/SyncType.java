/*
 * Kinds of sync; SyncFailureReporter keys its last failure status by them.
 */
package com.helpshift.sync;

public enum SyncType {
    USER,
    CONVERSATION,
    FAQ
}
