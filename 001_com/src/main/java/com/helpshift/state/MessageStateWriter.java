/*
 * Stores a new special message type and notifies only when it differs from the current one.
 */
package com.helpshift.state;

import com.helpshift.conversation.message.attachment.SpecialMessageType;

public class MessageStateWriter extends MessageStateModel {

    public final void setState(SpecialMessageType state) {
        if (this.state != state) {
            this.state = state;
            notifyChanged(this);
        }
    }

}
