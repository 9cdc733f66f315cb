package com.helpshift.conversation.manager.model;

/**
 * Named by signatures that nothing calls; it carries no fields of its own.
 */
public class RecordField {
}
