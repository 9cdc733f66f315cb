package com.sellerex.titan;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's way into the support SDK: each call posts one of the Helpshift* tasks to the main
 * thread, and the state the tasks share lives here.
 */
public class HelpshiftTitan {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static Map<String, Object> metadata = new HashMap<>();
    static String[] tags = new String[0];
    static Map<String, String[]> customIssueFields = new HashMap<>();
    static Handler messageHandler;
    static int unreadCount;
    static ProxyHandler proxyHandler;
    static LifecycleObserver lifecycleObserver;
    static boolean showingUi;
    static String apiKey;
    static String domain;
    static String appId;

    /**
     * Installs the support SDK with the given key, domain and app id (on the main thread).
     */
    public static void install(String key, String installDomain, String installAppId) {
        apiKey = key;
        domain = installDomain;
        appId = installAppId;
        mainHandler.post(new HelpshiftInitTask());
    }

    static void init() {
        new HelpshiftInstallTask(apiKey, domain, appId).run();
    }

    /**
     * Hands the game's metadata (metadata and tags) to the SDK for new issues.
     */
    static void setMetadataProvider() {
        com.helpshift.CoreInternal.metadataProvider = new HelpshiftMetadataProvider();
    }

    /**
     * Asks the SDK for the unread count; it arrives in unreadCount.
     */
    static void fetchUnreadCount() {
        mainHandler.post(new HelpshiftUnreadCountTask());
    }

    public static void requestUnreadCount() {
        fetchUnreadCount();
    }

    public static void setUser(String identifier) {
        mainHandler.post(new HelpshiftSetUserTask(GameApp.getInstance(), identifier));
    }

    public static void setShowingUi(boolean showing) {
        showingUi = showing;
    }

    public static boolean isShowingUi() {
        return showingUi;
    }

    public static void setMetadata(String key, String value) {
        metadata.put(key, value);
    }

    public static void setTags(String[] newTags) {
        tags = newTags;
    }

    /**
     * Sets one custom issue field (its type, e.g. "number", and value) for new issues; the SDK
     * keeps all that were set.
     */
    public static void setCustomIssueField(String key, String type, String value) {
        customIssueFields.put(key, new String[] {type, value});
        final Map<String, String[]> fields = new HashMap<>(customIssueFields);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (com.helpshift.util.Core.isReady()) {
                    com.helpshift.util.Core.getApi().setCustomIssueFields(fields);
                }
            }
        });
    }

    public static void event(String text) {
        mainHandler.post(new HelpshiftEventTask(text));
    }

    public static void debugLog(String text) {
        mainHandler.post(new HelpshiftDebugLogTask(text));
    }

    public static void sendMetadata(String userId, String sessionId, String data) {
        mainHandler.post(new HelpshiftSendMetadataTask(userId, sessionId, data));
    }

    /**
     * Opens the FAQ sections; tagFilter (operator, tags), when given, picks the FAQs shown.
     */
    public static void showFaqs(com.helpshift.support.TagFilter tagFilter) {
        mainHandler.post(new HelpshiftShowFaqTask(faqRequest(tagFilter, null)));
    }

    public static void showSection(String sectionPublishId, com.helpshift.support.TagFilter tagFilter) {
        mainHandler.post(new HelpshiftShowSectionTask(faqRequest(tagFilter, sectionPublishId)));
    }

    public static void showSearch(String term, com.helpshift.support.TagFilter tagFilter) {
        mainHandler.post(new HelpshiftShowSearchTask(term, faqRequest(tagFilter, null)));
    }

    public static void showSectionSearch(String sectionPublishId, String term, com.helpshift.support.TagFilter tagFilter) {
        mainHandler.post(new HelpshiftShowSectionSearchTask(term, faqRequest(tagFilter, sectionPublishId)));
    }

    static com.helpshift.support.FaqRequest faqRequest(com.helpshift.support.TagFilter tagFilter, String sectionPublishId) {
        com.helpshift.support.FaqRequest request = new com.helpshift.support.FaqRequest();
        request.tagFilter = tagFilter;
        request.sectionPublishId = sectionPublishId;
        return request;
    }

    /**
     * The unread count as last reported by the SDK to messageHandler.
     */
    public static int getUnreadCount() {
        return unreadCount;
    }

    /**
     * The host's delegate behind a proxy: it keeps each call the SDK makes, by method name and
     * arguments, for the engine to read.
     */
    static class ProxyHandler implements InvocationHandler {
        final List<String> calls = new ArrayList<>();

        ProxyHandler() {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "HelpshiftDelegate";
                default:
                    synchronized (calls) {
                        calls.add(method.getName() + (args == null ? "[]" : java.util.Arrays.toString(args)));
                    }
                    return null;
            }
        }
    }
}
