package com.helpshift.common.cache;

/** Allows the known types (zero or above) and rejects the rest. */
final class DefaultPolicy implements CacheConfig.Policy {
    @Override
    public final boolean allows(int type) {
        return type >= 0;
    }
}
