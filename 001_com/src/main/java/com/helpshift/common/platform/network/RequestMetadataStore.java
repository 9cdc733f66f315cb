package com.helpshift.common.platform.network;

import com.helpshift.common.platform.KeyValueStore;

/**
 * The ETag of the last successful answer per route.
 */
public class RequestMetadataStore {
    private final KeyValueStore kvStore;

    public RequestMetadataStore(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public String getValue(String route) {
        return (String) kvStore.get("etag:" + route);
    }

    public void setValue(String route, String etag) {
        kvStore.set("etag:" + route, etag);
    }
}
