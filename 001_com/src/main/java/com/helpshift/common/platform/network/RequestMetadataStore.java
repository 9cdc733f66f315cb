package com.helpshift.common.platform.network;

import com.helpshift.common.platform.KeyValueStore;

/**
 * Request metadata kept per route: the route's ETag, the same entry that EtagDao keeps.
 */
public class RequestMetadataStore {
    private final KeyValueStore kvStore;

    public RequestMetadataStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public String getValue(String route) {
        return (String) kvStore.get("etag:" + route);
    }

    public void setValue(String route, String value) {
        kvStore.set("etag:" + route, value);
    }
}
