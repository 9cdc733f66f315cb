package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.ConversationMessage;

/**
 * A user's message that accepts a requested resolution.
 */
public class AcceptedResolutionMessage extends ConversationMessage {
}
