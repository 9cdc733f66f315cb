/*
 * Observable holder of a loading state, which starts at NONE; changes go through ReplyStateWriter.
 */
package com.helpshift.state;

import com.helpshift.conversation.message.attachment.LoadingState;

public class ReplyStateModel extends ObservableState {

    protected LoadingState state = LoadingState.NONE;

    public final LoadingState getState() {
        return state;
    }

    @Override
    final protected void onStateChanged() {
        notifyChanged(this);
    }

}
