/*
 * Observable holder of the current conversation attachment and an active flag that starts true;
 * ConversationWriter changes both. getConversationName returns an empty string when either the
 * conversation or its name is null.
 */
package com.helpshift.state;

import com.helpshift.conversation.dto.Attachment;

public class ConversationModel extends ObservableState {

    protected Attachment conversation;
    protected boolean active = true;

    public final Attachment getConversation() {
        return conversation;
    }

    public final String getConversationName() {
        return conversation == null ? "" : (conversation.name == null ? "" : conversation.name);
    }

    public final boolean getActive() {
        return active;
    }

    @Override
    final protected void onStateChanged() {
        notifyChanged(this);
    }

}
