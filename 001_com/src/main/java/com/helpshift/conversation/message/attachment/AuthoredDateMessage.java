package com.helpshift.conversation.message.attachment;

/**
 * The header above a record's first message: its label (the author or issue id) and date.
 */
public class AuthoredDateMessage extends InfoMessage {
    public final String dateText;
    public final boolean isFirstItem;

    public AuthoredDateMessage(String label, String dateText, long createdAtEpoch, boolean isFirstItem) {
        super(label, createdAtEpoch, MessageType.SYSTEM);
        this.dateText = dateText;
        this.isFirstItem = isFirstItem;
    }
}
