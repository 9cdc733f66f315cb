/*
 * Callback for setup state changes, implemented by ConversationSetupPresenter to switch its flags.
 */
package com.helpshift.conversation.setup;

import com.helpshift.conversation.tasks.UserSetupManager;

public interface ConversationStateListener {
    void onStateChanged(UserSetupManager.SetupState state);
}
