package com.helpshift.conversation.message.attachment;

/**
 * The admin asking for a screenshot; completed once the user has sent one for it.
 */
public class AppActionMessage extends ConversationMessage {
    public boolean completed;
    public boolean actionable;

    public AppActionMessage(String body, String createdAt, long createdAtEpoch, Author author, boolean isRead) {
        super(body, createdAt, createdAtEpoch, author, isRead, MessageType.REQUESTED_SCREENSHOT);
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
        notifyUpdated();
    }
}
