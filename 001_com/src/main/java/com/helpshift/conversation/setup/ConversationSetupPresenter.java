/*
 * Drives the conversation-setup screen from a UserSetupManager by switching three
 * ToggleStateWriter flags (not started, in progress, loading) as setup state changes. It tells the
 * ConversationListener about completion through tasks posted to the TaskDispatcher. The
 * constructor makes this presenter the manager's stateListener and registers it with the
 * dispatcher's setup notifier, so state updates arrive in onStateChanged and finish events arrive
 * in onSetupFinished. startSetup pushes the current state through that listener and then starts or
 * completes user setup. While the platform is offline, every state change shows loading instead.
 */
package com.helpshift.conversation.setup;

import com.helpshift.account.SetupNotifier;
import com.helpshift.account.model.SetupState;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.conversation.tasks.UserSetupManager;
import com.helpshift.logger.model.LogOption;
import com.helpshift.state.ToggleStateWriter;
import com.helpshift.util.Logger;

import java.lang.ref.WeakReference;

public class ConversationSetupPresenter implements SetupNotifier.Observer, ConversationStateListener {
    public final ToggleStateWriter notStartedState;
    public final ToggleStateWriter inProgressState;
    public final ToggleStateWriter loadingState;
    private PlatformContext platformContext;
    public UserSetupManager userSetupManager;
    public com.helpshift.conversation.manager.listener.ConversationListener listener;
    public TaskDispatcher dispatcher;

    public ConversationSetupPresenter(PlatformContext platformContext, TaskDispatcher dispatcher, UserSetupManager userSetupManager, com.helpshift.conversation.manager.listener.ConversationListener listener) {
        this.platformContext = platformContext;
        this.userSetupManager = userSetupManager;
        this.listener = listener;
        this.dispatcher = dispatcher;

        this.notStartedState = new ToggleStateWriter();
        this.inProgressState = new ToggleStateWriter();
        // Only the in-progress flag is seeded from the manager's current state; for example, a
        // manager already IN_PROGRESS makes this flag start visible.
        this.inProgressState.setVisible(userSetupManager.getState() == UserSetupManager.SetupState.IN_PROGRESS);
        this.loadingState = new ToggleStateWriter();

        Logger.logVerbose("Helpshift_ConvStpFrg", "Registering for usersetup and config fetch updates: " + this.userSetupManager, (Throwable) null, (LogOption[]) null);
        // Both links are WeakReferences back to the manager, so they do not keep it reachable on
        // their own.
        this.userSetupManager.userSetup.owner = new WeakReference<>(this.userSetupManager);
        this.userSetupManager.configFetcher.callbackRef = new WeakReference<>(this.userSetupManager);
        this.userSetupManager.stateListener = this;

        this.dispatcher.setupNotifier.register(this);
    }

    public final void startSetup() {
        // An already completed setup skips the state push and goes straight to the posted
        // completion callback.
        if (this.userSetupManager.getState() == UserSetupManager.SetupState.COMPLETED) {
            Logger.logVerbose("Helpshift_ConvStpVM", "Conversation setup already complete.", (Throwable) null, (LogOption[]) null);
            this.completeSetup();
        } else {
            UserSetupManager manager = this.userSetupManager;
            Logger.logVerbose("Helpshift_ConvStpFrg", "Starting conversation setup. Callback: " + manager.stateListener, (Throwable) null, (LogOption[]) null);
            // stateListener is a public field, so it is null-checked even though the constructor
            // set it to this presenter.
            if (manager.stateListener != null) {
                manager.stateListener.onStateChanged(manager.getState());
            }
            // If user setup itself finished earlier, its completion handler is run directly rather
            // than starting setup again.
            if (manager.userSetup.getState() == SetupState.COMPLETED) {
                manager.onUserSetupCompleted();
            } else {
                manager.userSetup.start();
            }
        }
    }

    private void completeSetup() {
        this.dispatcher.post(new SetupCompleteTask(this));
    }

    public final void showLoading() {
        dispatcher.post(new ShowLoadingTask(this));
    }

    @Override
    public final void onSetupFinished() {
        this.dispatcher.post(new NotifyCallbackTask(this));
    }

    @Override
    public final void onStateChanged(UserSetupManager.SetupState state) {
        // Being offline overrides every state: a COMPLETED update while offline posts
        // ShowLoadingTask and does not reach listener.onStarted.
        if (!this.platformContext.isOnline()) {
            this.showLoading();
        } else {
            switch (state) {
                case NOT_STARTED:
                // FAILED is shown the same as NOT_STARTED, and the loading flag is left as it was,
                // unlike the IN_PROGRESS branch, which hides it.
                case FAILED:
                    this.notStartedState.setVisible(true);
                    this.inProgressState.setVisible(false);
                    break;
                case IN_PROGRESS:
                    this.notStartedState.setVisible(false);
                    this.inProgressState.setVisible(true);
                    this.loadingState.setVisible(false);
                    break;
                case COMPLETED:
                    this.completeSetup();
                    break;
                default:
                    break;
            }
        }
    }
}
