package com.helpshift.conversation.domain;

/**
 * Where the next older page starts: the creation date of the oldest conversation and of the
 * oldest message shown.
 */
public class PaginationCursor {
    public final String conversationCursor;
    public final String messageCursor;

    public PaginationCursor(String conversationCursor, String messageCursor) {
        this.conversationCursor = conversationCursor;
        this.messageCursor = messageCursor;
    }
}
