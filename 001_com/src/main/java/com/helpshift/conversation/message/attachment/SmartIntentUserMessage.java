package com.helpshift.conversation.message.attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's pick of a smart intent: its root and leaf labels.
 */
public class SmartIntentUserMessage extends UserMessage {
    public final List<String> labels = new ArrayList<>();

    public SmartIntentUserMessage(String rootLabel, String leafLabel, String createdAt, long createdAtEpoch, Author author) {
        super(rootLabel + " " + leafLabel, createdAt, createdAtEpoch, author, 1);
        labels.add(rootLabel);
        labels.add(leafLabel);
    }

    public String getAccessibilityDateText() {
        return getDateText();
    }
}
