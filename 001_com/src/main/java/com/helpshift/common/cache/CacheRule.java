package com.helpshift.common.cache;

/** One timeout a cache store hands out, in milliseconds. */
public class CacheRule {
    public final long timeout;

    public CacheRule(long timeout) {
        this.timeout = timeout;
    }
}
