package com.helpshift.conversation.dto;

import java.io.Serializable;

/**
 * The saved description of the new-conversation form. type: 0 cleared, 1 typed by the user,
 * 2 the configured prefill text, 3 the initial description; timestamp in ms since the epoch.
 */
public class Draft implements Serializable {
    public final int type;
    public final String text;
    public final long timestamp;

    public Draft(int type, String text, long timestamp) {
        this.type = type;
        this.text = text;
        this.timestamp = timestamp;
    }
}
