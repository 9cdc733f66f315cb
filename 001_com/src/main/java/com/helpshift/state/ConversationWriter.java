/*
 * Setters that store a value and always notify, even when the new value equals the old one.
 */
package com.helpshift.state;

import com.helpshift.conversation.dto.Attachment;

public class ConversationWriter extends ConversationModel {

    public final void setConversation(Attachment conversation) {
        this.conversation = conversation;
        notifyChanged(this);
    }

    public final void setActive(boolean active) {
        this.active = active;
        notifyChanged(this);
    }
}
