package com.helpshift.conversation.states;

import java.io.Serializable;

/**
 * A stored property of a conversation; it carries no fields of its own.
 */
public class ConversationDetail implements Serializable {
}
