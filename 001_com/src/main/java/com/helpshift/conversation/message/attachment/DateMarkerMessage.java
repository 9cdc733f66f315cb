package com.helpshift.conversation.message.attachment;

/**
 * The date shown above the messages of a day or record; the first one of a conversation gets
 * more space above it.
 */
public class DateMarkerMessage extends InfoMessage {
    public final boolean isFirstMessage;

    public DateMarkerMessage(String dateText, long createdAtEpoch, boolean isFirstMessage) {
        super(dateText, createdAtEpoch, MessageType.SYSTEM);
        this.isFirstMessage = isFirstMessage;
    }

    public String getMessageText() {
        return body;
    }
}
