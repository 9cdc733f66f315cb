/*
 * Observable holder of the special message type, which starts at NONE. Attaching a listener
 * immediately posts this state.
 */
package com.helpshift.state;

import com.helpshift.conversation.message.attachment.SpecialMessageType;

public class MessageStateModel extends ObservableState {

    protected SpecialMessageType state = SpecialMessageType.NONE;

    public final SpecialMessageType getState() {
        return state;
    }

    @Override
    final protected void onStateChanged() {
        notifyChanged(this);
    }

}
