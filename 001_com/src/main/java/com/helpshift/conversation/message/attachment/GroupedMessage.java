package com.helpshift.conversation.message.attachment;

/**
 * A redacted message; the timeline collapses a run of them into one row that counts them.
 */
public class GroupedMessage extends InfoMessage {
    public int redactedCount = 1;

    public GroupedMessage(long createdAtEpoch) {
        super(null, createdAtEpoch, MessageType.DELETED);
    }
}
