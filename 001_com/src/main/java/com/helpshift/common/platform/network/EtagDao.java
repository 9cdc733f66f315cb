package com.helpshift.common.platform.network;

import com.helpshift.common.platform.KeyValueStore;

/**
 * The ETag of the last successful answer per route; an empty one makes the next request a full
 * fetch.
 */
public class EtagDao {
    private final KeyValueStore kvStore;

    public EtagDao(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public String getEtag(String route) {
        return (String) kvStore.get("etag:" + route);
    }

    public void setEtag(String route, String etag) {
        kvStore.set("etag:" + route, etag);
    }
}
