package com.helpshift.conversation.manager;

/**
 * A change to a stored conversation, applied by the conversation store.
 */
public class ConversationUpdate {
}
