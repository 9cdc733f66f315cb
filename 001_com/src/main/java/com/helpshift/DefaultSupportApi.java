/*
 * The constructor fills the shared TaskDispatcher's fields, which every later method reads.
 * install adds this object to SdkLifecycle's listeners, so dispatchStart and dispatchStop run on
 * app start and stop. sessionId carries the row id from a start to the next stop, so the two must
 * alternate for ended_at to land on the right row.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.helpshift.auth.AuthCallback;
import com.helpshift.auth.AuthPresenter;
import com.helpshift.common.DataEvent;
import com.helpshift.common.EventRegistry;
import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.config.fetch.ConfigFetcher;
import com.helpshift.config.fetch.SdkConfigStore;
import com.helpshift.config.model.FeatureFlags;
import com.helpshift.configdata.ConfigDataProvider;
import com.helpshift.configdata.DataFetchTask;
import com.helpshift.conversation.tasks.ConversationManager;
import com.helpshift.exceptions.handlers.CrashReporter;
import com.helpshift.faqs.tasks.FaqManager;
import com.helpshift.lifecycle.LifecycleListener;
import com.helpshift.lifecycle.SdkLifecycle;
import com.helpshift.localization.manager.LocaleManager;
import com.helpshift.logger.LogSink;
import com.helpshift.logger.model.LogOption;
import com.helpshift.network.connectivity.ConnectivityMonitor;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.support.conversations.ConversationSetupFragment;
import com.helpshift.sync.SyncFailureReporter;
import com.helpshift.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * The installed SDK: builds the domain over the platform, and on each app start opens a session
 * row and fetches the config; on each stop closes the session row.
 */
public class DefaultSupportApi implements SupportApi, LifecycleListener {
    /**
     * Used as the log sink's size and as the fallback when no breadcrumbLimit is stored.
     */
    static final int DEFAULT_BREADCRUMB_LIMIT = 100;
    public final PlatformContext platform;
    public final TaskDispatcher domain;
    public final ConfigFetcher configFetcher;
    public final FaqManager faqManager;
    /**
     * Stays -1 until the first start. A stop before any start updates the row with _id "-1".
     * SQLite's insert also returns -1 when it fails.
     */
    private long sessionId = -1;

    public DefaultSupportApi(PlatformContext platform) {
        this.platform = platform;
        this.domain = new TaskDispatcher();
        domain.configStore = new SdkConfigStore(platform, domain);
        // The config store and sdkConfig are one object, so a change through either is seen by
        // both.
        domain.sdkConfig = domain.configStore;
        domain.featureFlags = new FeatureFlags(platform.getKeyValueStore());
        // The registry gets the dispatcher, so retried fetches run as dispatched tasks.
        domain.retryRegistry = new EventRegistry(domain);
        domain.sdkInfo = new SdkInfo(platform.getProfileDatabase());
        domain.authPresenter = new AuthPresenter(domain);
        // Needs sdkInfo, so sdkInfo has to be built first.
        domain.conversationProvider = new ConversationManager(platform, domain, domain.sdkInfo);
        configFetcher = new ConfigFetcher(platform, domain);
        domain.localeManager = new LocaleManager(platform.getKeyValueStore());
        domain.syncFailureReporter = new SyncFailureReporter();
        faqManager = new FaqManager(domain, platform);
    }

    @Override
    public void install(Application application, String appId, Map<String, Object> config) {
        platform.getKeyValueStore().set("appId", appId);
        // A sink that already exists is kept.
        if (Logger.sink == null) {
            Logger.sink = new LogSink(DEFAULT_BREADCRUMB_LIMIT);
        }
        CrashReporter.install(application);
        SdkLifecycle lifecycle = SdkLifecycle.getInstance();
        // Tracking stays automatic unless the config maps manualLifecycleTracking to Boolean.TRUE.
        // A missing key or the string "true" keeps it automatic. The config map must not be null.
        lifecycle.init(application, !Boolean.TRUE.equals(config.get("manualLifecycleTracking")));
        // Listeners are added under SdkLifecycle.LOCK, the lock that guards this list.
        synchronized (SdkLifecycle.LOCK) {
            lifecycle.listeners.add(this);
        }
        // The registry hears connectivity changes, so pending retries run again when the network
        // returns.
        ConnectivityMonitor.getInstance().addListener(domain.retryRegistry);
        // the current user's conversations, registered for the retry events
        domain.conversationProvider.getCurrentConversation();
    }

    @Override
    public void dispatchStart(Context context) {
        ContentValues row = new ContentValues();
        row.put("started_at", System.currentTimeMillis());
        // The new row id is kept for the matching stop.
        sessionId = platform.getSessionDatabase().getWritableDatabase().insert("sessions", null, row);
        configFetcher.fetch(true);
        // stale pre-issues are reset, and the user's unsent replies go out again
        domain.dispatch(new Task() {
            @Override
            public void execute() {
                domain.conversationProvider.resetPreissues();
                try {
                    // Runs on the dispatcher, after resetPreissues. The failure's status code goes
                    // to the retry schedule.
                    domain.flushQueue();
                } catch (RootAPIException e) {
                    // still no network: sent when it returns
                    domain.retryRegistry.scheduleRetry(DataEvent.Type.CONVERSATION, e.getCode());
                }
            }
        });
    }

    @Override
    public void dispatchStop(Context context) {
        ContentValues row = new ContentValues();
        row.put("ended_at", System.currentTimeMillis());
        // A second stop without a new start overwrites ended_at on the same row.
        platform.getSessionDatabase().getWritableDatabase().update("sessions", row, "_id = ?", new String[] {String.valueOf(sessionId)});
    }

    @Override
    public void login(String identifier, String email, String name) {
        domain.sdkInfo.login(identifier, email, name);
        // Called after sdkInfo switches user, so the current conversation is loaded for the new
        // one.
        domain.conversationProvider.getCurrentConversation();
    }

    /**
     * Keeps the newest breadcrumbs, as many as the config's breadcrumbLimit allows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized void leaveBreadCrumb(String text) {
        KeyValueStore kvStore = platform.getKeyValueStore();
        ArrayList<String> crumbs = (ArrayList<String>) kvStore.get("breadcrumbs", new ArrayList<String>());
        Integer limit = (Integer) kvStore.get("breadcrumbLimit", DEFAULT_BREADCRUMB_LIMIT);
        crumbs.add(text);
        // For example, with limit 3 and [a, b, c] stored, adding d gives [b, c, d]. If the limit
        // drops from 5 to 2, one call removes the extra oldest entries. With limit 0 the list is
        // empty after each call.
        while (crumbs.size() > limit) {
            crumbs.remove(0);
        }
        // The method is synchronized, so two calls on this object can't both read the same list
        // and lose one entry.
        kvStore.set("breadcrumbs", crumbs);
    }

    @Override
    public void addDebugLog(String text) {
        Logger.logDebug("Helpshift_DebugLog", text, null, (LogOption[]) null);
    }

    @Override
    public void setCustomIssueFields(Map<String, String[]> fields) {
        // The fields are handed to a fetch task on the dispatcher, not applied here.
        domain.dispatch(new DataFetchTask(new ConfigDataProvider(domain, platform), fields));
    }

    /**
     * The agent's messages that the current user has not read yet, over the user's conversations.
     */
    @Override
    public int getUnreadCount() {
        com.helpshift.conversation.tasks.Conversation user = domain.conversationProvider.getConversation(domain.sdkInfo.getConversationInfo());
        int count = 0;
        for (com.helpshift.conversation.manager.model.Conversation conversation : user.getSnapshot()) {
            // Sums the unread count of each conversation. No conversations gives 0.
            count += user.manager.countUnreadMessages(conversation);
        }
        return count;
    }

    @Override
    public void setDelegate(AuthCallback delegate) {
        // A new delegate replaces the one before.
        domain.authPresenter.listener = delegate;
    }

    /**
     * Shows the new-conversation screen (contact us) over the activity; the config map becomes
     * its settings. The request is logged.
     */
    @Override
    public void showConversation(Activity activity, Map<String, Object> config) {
        if (activity instanceof FragmentActivity) {
            Bundle arguments = new Bundle();
            for (Map.Entry<String, Object> entry : config.entrySet()) {
                // Null and non-Serializable values are left out of the arguments.
                if (entry.getValue() instanceof Serializable) {
                    arguments.putSerializable(entry.getKey(), (Serializable) entry.getValue());
                }
            }
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ConversationSetupFragment.newInstance(arguments)).addToBackStack(null).commit();
        }
        // Logged even when the activity is not a FragmentActivity and nothing was shown.
        Logger.logWarning("Helpshift_Support", "Conversation requested: " + config, (Throwable) null, (LogOption[]) null);
    }

    @Override
    public void onAppForeground() {
        // The call is forwarded to the lifecycle delegate's manual-tracking entry.
        SdkLifecycle.getInstance().delegate.onManualAppForegroundAPI();
    }

    @Override
    public void onAppBackground() {
        SdkLifecycle.getInstance().delegate.onManualAppBackgroundAPI();
    }
}
