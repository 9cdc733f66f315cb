package com.helpshift.conversation.message.attachment;

import java.io.Serializable;

/**
 * Who wrote a message.
 */
public class Author implements Serializable {
    public final String name;
    public final String localId;
    public final SenderType type;
    public String avatarId;

    public Author(String name, String localId, SenderType type) {
        this.name = name;
        this.localId = localId;
        this.type = type;
    }

    public enum SenderType {
        LOCAL_USER,
        SYSTEM,
        AGENT,
        BOT
    }
}
