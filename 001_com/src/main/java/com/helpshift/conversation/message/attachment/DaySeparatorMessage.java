package com.helpshift.conversation.message.attachment;

/**
 * The divider between two records (conversations) of the timeline; it says so when the one
 * before was closed.
 */
public class DaySeparatorMessage extends InfoMessage {
    public final boolean isConversationClosed;

    public DaySeparatorMessage(String dateText, long createdAtEpoch, boolean isConversationClosed) {
        super(dateText, createdAtEpoch, MessageType.SYSTEM);
        this.isConversationClosed = isConversationClosed;
    }
}
