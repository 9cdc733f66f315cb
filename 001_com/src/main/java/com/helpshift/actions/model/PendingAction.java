package com.helpshift.actions.model;

/** An action queued to run later. Only named in signatures; it holds nothing yet. */
public class PendingAction {
}
