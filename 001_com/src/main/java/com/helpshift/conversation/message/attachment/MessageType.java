package com.helpshift.conversation.message.attachment;

public enum MessageType {
    USER_TEXT,
    ADMIN_TEXT
}
