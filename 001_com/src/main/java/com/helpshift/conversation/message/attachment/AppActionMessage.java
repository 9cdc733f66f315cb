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

    /** The attach button is offered while the request is open. */
    public boolean shouldShowAttachButton() {
        return actionable && !completed;
    }

    public void setActionable(boolean actionable) {
        this.actionable = actionable;
        notifyUpdated();
    }
}
