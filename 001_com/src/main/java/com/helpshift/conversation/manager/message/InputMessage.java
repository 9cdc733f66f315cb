/*
 * Holds an admin prompt waiting for input and tracks whether it has been answered. A copy keeps
 * that flag, and a merge from the server never clears it.
 */
package com.helpshift.conversation.manager.message;

import com.helpshift.conversation.message.attachment.Author;
import com.helpshift.conversation.message.attachment.ConversationMessage;
import com.helpshift.conversation.message.attachment.MessageType;

/**
 * An admin prompt that waits for the user's input.
 */
public class InputMessage extends ConversationMessage {
    public boolean answered;

    public InputMessage(String body, String createdAt, String serverId, long createdAtEpoch, Author author, MessageType type) {
        super(body, createdAt, createdAtEpoch, author, false, type);
        // The base constructor takes no serverId, so it is set afterwards.
        this.serverId = serverId;
    }

    protected InputMessage(InputMessage other) {
        super(other);
        // Adds answered on top of the fields the base copy constructor carries over.
        this.answered = other.answered;
    }

    public InputMessage copyAsInput() {
        // copy() goes through serialization, which keeps the runtime class, so the cast holds for
        // any subclass.
        return (InputMessage) copy();
    }

    @Override
    public void updateFrom(ConversationMessage other) {
        super.updateFrom(other);
        if (other instanceof InputMessage) {
            // answered is sticky: local true with server false stays true; local false with server
            // true becomes true.
            answered = answered || ((InputMessage) other).answered;
        }
    }
}
