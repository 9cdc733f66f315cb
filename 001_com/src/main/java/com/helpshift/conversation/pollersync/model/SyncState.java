/*
 * A two-value sync mark of a record: PENDING or SYNCED.
 */
package com.helpshift.conversation.pollersync.model;

public enum SyncState {
    PENDING,
    SYNCED
}
