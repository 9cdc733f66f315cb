package com.helpshift.config.fetch;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.config.model.ConfigResponse;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.util.Logger;

/**
 * The fetched SDK config, read from the key-value store under the keys ConfigFetcher writes.
 */
public class SdkConfigStore {
    public final KeyValueStore kvStore;
    public final PlatformContext platform;
    public final TaskDispatcher dispatcher;

    public SdkConfigStore(PlatformContext platform, TaskDispatcher dispatcher) {
        this.platform = platform;
        this.dispatcher = dispatcher;
        this.kvStore = platform.getKeyValueStore();
    }

    public String getHeaderImageUrl() {
        return (String) kvStore.get("headerImageUrl");
    }

    public String getBotFallbackImageUrl() {
        return (String) kvStore.get("botFallbackImageUrl");
    }

    public String getAgentFallbackImageUrl() {
        return (String) kvStore.get("agentFallbackImageUrl");
    }

    public boolean isAvatarEnabled() {
        return Boolean.TRUE.equals(kvStore.get("showAvatarEnabled"));
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(kvStore.get(key));
    }

    public String getString(String key) {
        Object value = kvStore.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The form's settings: from the fetched config, or from the config map of the call that
     * opened the form (the screen stores it here).
     */
    public boolean isAnonymousMode() {
        return getBoolean("anonymousMode");
    }

    public int getMinimumConversationDescriptionLength() {
        Object value = kvStore.get("minimumConversationDescriptionLength");
        return value instanceof Number ? ((Number) value).intValue() : 1;
    }

    /**
     * Without the agent's resolution question, a requested resolution ends the conversation.
     */
    public boolean shouldShowConversationEndedMessage() {
        return !getBoolean("showConversationResolutionQuestionAgent");
    }

    public boolean isFetched() {
        return kvStore.get("lastConfigFetchTime") != null;
    }

    public void markFetched() {
        kvStore.set("lastConfigFetchTime", System.currentTimeMillis());
    }

    /**
     * Keeps the local path of a downloaded config image (key: the image's URL key).
     */
    public void updateImagePath(String path, String key) {
        kvStore.set(key + "LocalPath", path);
    }

    public String getImagePath(String key) {
        return (String) kvStore.get(key + "LocalPath");
    }

    /**
     * Applies what the config sets for this process: the number of debug log entries kept.
     */
    public static void applyConfig(ConversationInfo user, ConfigResponse response, SdkInfo sdkInfo) {
        if (Logger.sink != null && response.debugLogLimit != null) {
            Logger.sink.limit = response.debugLogLimit;
        }
    }
}
