package com.helpshift.configdata.store;

import com.helpshift.common.platform.KeyValueStore;
import com.helpshift.configdata.model.DataEntry;

import java.util.ArrayList;

/**
 * Keeps the custom issue field entries in the key-value store; save replaces them all (null clears).
 */
public class ConfigStore {
    private static final String KEY = "customIssueFieldData";
    private final KeyValueStore kvStore;

    public ConfigStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataEntry> readAll() {
        return (ArrayList<DataEntry>) kvStore.get(KEY);
    }

    public void save(ArrayList<DataEntry> entries) {
        kvStore.set(KEY, entries);
    }
}
