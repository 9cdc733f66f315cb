/*
 * Updates the loading state, notifying only when it differs from the current value.
 */
package com.helpshift.state;

import com.helpshift.conversation.message.attachment.LoadingState;

public class ReplyStateWriter extends ReplyStateModel {

	public final void setState(LoadingState state) {
		if (this.state != state) {
			this.state = state;
			notifyChanged(this);
		}
	}

}
