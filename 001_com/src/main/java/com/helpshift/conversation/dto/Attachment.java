package com.helpshift.conversation.dto;

import java.io.Serializable;

/**
 * A file the user picked for a new conversation: where it is on the device and its name.
 */
public class Attachment implements Serializable {
    public final String path;
    public final String name;

    public Attachment(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
