/*
 * Runs work on two queues and carries the shared objects that tasks reach through it. dispatch
 * hands a task to a single worker thread, so dispatched tasks run one at a time in submission
 * order and never on the main thread; post queues a task on the main looper for UI work. Most
 * collaborators are public fields assigned from outside after construction, while a few are
 * created along with the dispatcher itself.
 */
package com.helpshift.common.task;

import android.os.Handler;
import android.os.Looper;

import com.helpshift.account.SetupNotifier;
import com.helpshift.app.lifecycle.ReadyListener;
import com.helpshift.account.UserManager;
import com.helpshift.analytics.Analytics;
import com.helpshift.analytics.EventDispatcher;
import com.helpshift.auth.AuthPresenter;
import com.helpshift.common.EventRegistry;
import com.helpshift.common.reporting.ErrorReporter;
import com.helpshift.config.fetch.SdkConfigStore;
import com.helpshift.config.model.FeatureFlags;
import com.helpshift.conversation.tasks.ConversationManager;
import com.helpshift.localization.manager.LocaleManager;
import com.helpshift.logger.model.LogOption;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.util.LocaleProvider;
import com.helpshift.sync.SyncFailureReporter;
import com.helpshift.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's domain: runs tasks one after another on a worker thread (dispatch) or on the main
 * thread (post), and holds the SDK-wide objects the tasks reach.
 */
public class TaskDispatcher {
    /**
     * One thread serves every dispatched task, so a task that blocks delays all tasks queued
     * behind it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread calls post.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    public SdkConfigStore configStore;
    public SdkConfigStore sdkConfig;
    public EventRegistry retryRegistry;
    public SdkInfo sdkInfo;
    public AuthPresenter authPresenter;
    /** The user's conversations: one controller for the current user, built on first use. */
    public ConversationManager conversationProvider;
    public final LocaleProvider localeProvider = new LocaleProvider();
    public final SetupNotifier setupNotifier = new SetupNotifier();
    /**
     * Copy-on-write, so listeners can be added or removed while another thread walks the list.
     */
    public final List<ReadyListener> listeners = new CopyOnWriteArrayList<>();
    public LocaleManager localeManager;
    public SyncFailureReporter syncFailureReporter;
    public FeatureFlags featureFlags;
    public final EventDispatcher eventDispatcher = new EventDispatcher();
    public final Analytics analytics = new Analytics();
    /**
     * Built during field initialisation with this; fields declared below it, such as
     * errorReporter, are still null while UserManager's constructor runs.
     */
    public final UserManager userManager = new UserManager(this);
    public final ErrorReporter errorReporter = new ErrorReporter();

    public void dispatch(final Task task) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A RuntimeException is logged with the task's class name instead of reaching
                    // the executor; Errors are not caught.
                    task.run();
                } catch (RuntimeException e) {
                    Logger.logWarning("Helpshift_Dispatch", "Task failed: " + task.getClass().getSimpleName(), e, (LogOption[]) null);
                }
            }
        });
    }

    public void post(Task task) {
        // The Handler runs the task as a Runnable, so Task.run, and through it execute, is called
        // on the main thread, where exceptions are not caught.
        main.post(task);
    }

    /** Sends the user's unsent messages now, ahead of what comes next. */
    public void flushQueue() {
        // Needs conversationProvider and sdkInfo assigned first, or this throws
        // NullPointerException; it runs on the calling thread, not through dispatch.
        conversationProvider.getConversation(sdkInfo.getConversationInfo()).flush();
    }
}
