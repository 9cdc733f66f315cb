package com.helpshift.conversation.dto;

/**
 * Named by signatures that nothing calls; it carries no fields of its own.
 */
public class MessageParent {
}
