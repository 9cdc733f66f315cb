package com.helpshift.conversation.message.attachment;

/**
 * A user's message that rejects a requested resolution.
 */
public class NamedMessage extends ConversationMessage {
}
