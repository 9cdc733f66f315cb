package com.helpshift.conversation.message.attachment;

import com.helpshift.conversation.inputfield.ValidatedField;
import com.helpshift.conversation.manager.message.InputMessage;

/**
 * The agent's prompt for a typed answer; its field tells what the answer must be (an email, a
 * number, a date, or any text).
 */
public class AdminTextWithTextInputMessage extends InputMessage {
    public final ValidatedField input;

    public AdminTextWithTextInputMessage(String body, String createdAt, String serverId, long createdAtEpoch, Author author,
                                         String name, boolean required, String hint, String description, int validationType) {
        super(body, createdAt, serverId, createdAtEpoch, author, MessageType.ADMIN_TEXT_WITH_TEXT_INPUT);
        input = new ValidatedField(name, required, hint, description, null, validationType);
    }
}
