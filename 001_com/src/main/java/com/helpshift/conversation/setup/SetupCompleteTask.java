/*
 * Task posted by ConversationSetupPresenter when setup is complete; it logs and calls the
 * listener's onStarted, and skips both when the presenter has no listener.
 */
package com.helpshift.conversation.setup;

import com.helpshift.common.task.Task;
import com.helpshift.logger.model.LogOption;
import com.helpshift.util.Logger;

class SetupCompleteTask extends Task {
    final ConversationSetupPresenter presenter;

    SetupCompleteTask(ConversationSetupPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void execute() {
        if (this.presenter.listener != null) {
            Logger.logVerbose("Helpshift_ConvStpVM", "Handling setup complete.", (Throwable) null, (LogOption[]) null);
            this.presenter.listener.onStarted();
        }
    }
}
