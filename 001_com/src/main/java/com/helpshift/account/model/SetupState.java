package com.helpshift.account.model;

/**
 * Where the setup of a user with the server stands.
 */
public enum SetupState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
