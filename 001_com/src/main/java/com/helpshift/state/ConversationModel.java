package com.helpshift.state;

import com.helpshift.conversation.manager.ConversationInfo;

public class ConversationModel extends ObservableState {

    protected ConversationInfo conversation;
    protected boolean active = true;

    public final ConversationInfo getConversation() {
        return conversation;
    }

    /**
     * Never returns null: a missing conversation or a missing name both give an empty string.
     */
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
