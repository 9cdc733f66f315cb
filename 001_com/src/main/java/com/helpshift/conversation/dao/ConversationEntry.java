package com.helpshift.conversation.dao;

import java.io.Serializable;

/**
 * A stored property of a conversation; it carries no fields of its own.
 */
public class ConversationEntry implements Serializable {
}
