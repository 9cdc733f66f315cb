package com.helpshift.config.fetch;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.config.model.ConfigResponse;
import com.helpshift.sdkinfo.model.ConversationInfo;
import com.helpshift.sdkinfo.model.SdkInfo;
import com.helpshift.util.Logger2;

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
        if (Logger2.sink != null && response.debugLogLimit != null) {
            Logger2.sink.limit = response.debugLogLimit;
        }
    }
}
