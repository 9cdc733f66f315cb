package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.ConversationMessage;

/**
 * A message about an attachment; skipped when the resolution answer is looked for.
 */
public class AttachmentMessage extends ConversationMessage {
}
