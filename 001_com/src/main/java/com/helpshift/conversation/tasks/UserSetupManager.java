/*
 * Works out whether the current user is ready for conversations by combining two stages:
 * UserSetup's server registration, whose state is kept per user in the key-value store, and the
 * config fetch, whose completion the dispatcher's config store reports. UserSetup.start queues a
 * POST, merges the reply into the user's Conversation, and records COMPLETED or FAILED. setState
 * then reaches the manager through a weak reference, which starts the config fetch if needed and
 * reports the combined state. onSuccess and onFailure report again, and only a combined COMPLETED
 * fires the setup notifier.
 */
package com.helpshift.conversation.tasks;

import com.helpshift.app.lifecycle.ReadyListener;
import com.helpshift.common.Callback;
import com.helpshift.common.core.network.FailsafeNetwork;
import com.helpshift.common.core.network.GuardedNetwork;
import com.helpshift.common.core.network.NetworkParams;
import com.helpshift.common.core.network.PlatformNetwork;
import com.helpshift.common.core.network.PostNetwork;
import com.helpshift.common.core.network.Routes;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.network.RequestData;
import com.helpshift.common.platform.network.Response;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.sync.ConversationSync;
import com.helpshift.config.fetch.ConfigFetcher;
import com.helpshift.conversation.setup.ConversationStateListener;
import com.helpshift.logger.model.LogOption;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Sets the current user up for conversations: the user made known to the server (userSetup),
 * then the config fetched (configFetcher). The state listener hears each step.
 */
public class UserSetupManager implements Callback<Void, Void> {
    /**
     * This is the combined state given to the state listener. It is a separate type from the
     * per-user account SetupState that UserSetup stores.
     */
    public enum SetupState {
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETED,
        FAILED
    }

    final TaskDispatcher dispatcher;
    public final UserSetup userSetup;
    public final ConfigFetcher configFetcher;
    public ConversationStateListener stateListener;
    /**
     * Set by onFailure and cleared before each new config fetch. It is volatile so that a write on
     * one thread is seen by getState on another.
     */
    private volatile boolean configFailed;

    public UserSetupManager(PlatformContext platform, TaskDispatcher dispatcher, ConfigFetcher configFetcher) {
        this.dispatcher = dispatcher;
        this.configFetcher = configFetcher;
        this.userSetup = new UserSetup(platform, dispatcher, dispatcher.sdkInfo.getConversationInfo());
    }

    /**
     * Example: the user setup is COMPLETED but the config is not fetched; with configFailed false
     * the result is IN_PROGRESS, and after onFailure it is FAILED. Any stored state other than
     * FAILED, COMPLETED or IN_PROGRESS maps to NOT_STARTED.
     */
    public SetupState getState() {
        switch (userSetup.getState()) {
            case FAILED:
                return SetupState.FAILED;
            case COMPLETED:
                if (dispatcher.configStore.isFetched()) {
                    return SetupState.COMPLETED;
                }
                return configFailed ? SetupState.FAILED : SetupState.IN_PROGRESS;
            case IN_PROGRESS:
                return SetupState.IN_PROGRESS;
            default:
                return SetupState.NOT_STARTED;
        }
    }

    /**
     * The user is set up: the config is fetched next unless it already is.
     */
    public void onUserSetupCompleted() {
        // The flag is cleared before fetching so that a failure from an earlier attempt does not
        // make getState report FAILED while this fetch runs.
        if (!dispatcher.configStore.isFetched()) {
            configFailed = false;
            configFetcher.fetch(false);
        }
        notifyState();
    }

    /**
     * Tells the state listener, and the setup notifier's observers once the setup is complete.
     */
    void notifyState() {
        SetupState state = getState();
        // The field is read once into a local, so it cannot change between the null check and the
        // call.
        ConversationStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        // The notifier fires on every notify that finds COMPLETED. If several notifications see
        // the completed state, it fires several times.
        if (state == SetupState.COMPLETED) {
            dispatcher.setupNotifier.notifySetupFinished();
        }
    }

    @Override
    public void onSuccess(Void result) {
        // Ready listeners are told first; the combined state is reported after them.
        for (ReadyListener listener : dispatcher.listeners) {
            listener.notifyListenerReady();
        }
        notifyState();
    }

    @Override
    public void onFailure(Void error) {
        configFailed = true;
        notifyState();
    }

    /**
     * The user's setup with the server; its state is kept per user.
     */
    public static class UserSetup {
        final PlatformContext platform;
        final TaskDispatcher dispatcher;
        final ConversationInfo user;
        /**
         * A weak reference, so the setup does not keep the manager alive. While it is null or
         * cleared, setState only stores the state and calls no one back.
         */
        public WeakReference<UserSetupManager> owner;

        UserSetup(PlatformContext platform, TaskDispatcher dispatcher, ConversationInfo user) {
            this.platform = platform;
            this.dispatcher = dispatcher;
            this.user = user;
        }

        public com.helpshift.account.model.SetupState getState() {
            // The key is per user localId and the value is the enum's name. valueOf throws
            // IllegalArgumentException if a stored string is not a constant name.
            Object state = platform.getKeyValueStore().get("userSetupState:" + user.localId);
            return state == null ? com.helpshift.account.model.SetupState.NOT_STARTED
                    : com.helpshift.account.model.SetupState.valueOf(state.toString());
        }

        void setState(com.helpshift.account.model.SetupState state) {
            // The state is stored before the callbacks run, because the manager's getState reads
            // it back from the store.
            platform.getKeyValueStore().set("userSetupState:" + user.localId, state.name());
            UserSetupManager manager = owner == null ? null : owner.get();
            if (manager != null) {
                if (state == com.helpshift.account.model.SetupState.COMPLETED) {
                    manager.onUserSetupCompleted();
                } else {
                    manager.notifyState();
                }
            }
        }

        /**
         * Registers the user with the server (the user's conversations are its answer, merged
         * like the conversation sync merges them).
         */
        public void start() {
            // IN_PROGRESS is recorded and reported at once, before the request is queued. The
            // request itself runs later on the dispatcher.
            setState(com.helpshift.account.model.SetupState.IN_PROGRESS);
            dispatcher.dispatch(new Task() {
                @Override
                public void execute() {
                    RequestData data = new RequestData(NetworkParams.build(user));
                    data.params.put("sync", "USER");
                    try {
                        // The POST goes through the network wrappers. The body is merged into the
                        // Conversation the provider holds for this user, which is the same
                        // instance other callers get.
                        Response response = new FailsafeNetwork(new PlatformNetwork(new GuardedNetwork(
                                new PostNetwork(Routes.CONVERSATIONS, dispatcher, platform)), platform)).makeRequest(data);
                        ConversationSync.merge(dispatcher.conversationProvider.getConversation(user), response.body);
                        setState(com.helpshift.account.model.SetupState.COMPLETED);
                    } catch (RootAPIException e) {
                        // Only RootAPIException is turned into FAILED; any other exception leaves
                        // the stored state at IN_PROGRESS.
                        Logger.logWarning("Helpshift_UsrSetup", "User setup failed", e, (LogOption[]) null);
                        setState(com.helpshift.account.model.SetupState.FAILED);
                    }
                }
            });
        }
    }
}
