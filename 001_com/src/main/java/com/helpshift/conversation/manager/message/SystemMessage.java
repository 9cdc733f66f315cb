package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.ConversationMessage;

/**
 * A message the system adds; skipped when the resolution answer is looked for.
 */
public class SystemMessage extends ConversationMessage {
}
