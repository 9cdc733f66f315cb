package com.helpshift.common.platform.network;

import com.helpshift.common.platform.KeyValueStore;

/**
 * Request metadata kept per route, apart from the routes' ETags (EtagDao).
 */
public class RequestMetadataStore {
    private final KeyValueStore kvStore;

    public RequestMetadataStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public String getValue(String route) {
        return (String) kvStore.get("requestMetadata:" + route);
    }

    public void setValue(String route, String value) {
        kvStore.set("requestMetadata:" + route, value);
    }
}
