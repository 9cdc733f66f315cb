/*
 * Cache policy rejecting every type, so timeoutFor yields -100L.
 */
package com.helpshift.common.cache;

/** 不允许任何类型的策略 */
final class DenyAllPolicy implements CacheConfig.Policy {
    DenyAllPolicy() {
    }

    /** 总是返回 false */
    @Override
    public final boolean allows(int type) {
        return false;
    }
}
