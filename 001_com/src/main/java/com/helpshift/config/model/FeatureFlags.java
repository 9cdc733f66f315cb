package com.helpshift.config.model;

import com.helpshift.common.platform.KeyValueStore;

/**
 * The features the fetched config turns on, read from the key-value store by name.
 */
public class FeatureFlags {
    private final KeyValueStore kvStore;

    public FeatureFlags(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public boolean isEnabled(String key) {
        return kvStore != null && Boolean.TRUE.equals(kvStore.get(key));
    }
}
