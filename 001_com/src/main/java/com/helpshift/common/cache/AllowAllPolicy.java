/*
 * Cache policy accepting every type; the config builder installs it by default.
 */
package com.helpshift.common.cache;

/** 允许所有类型的策略 */
final class AllowAllPolicy implements CacheConfig.Policy {
    AllowAllPolicy() {
    }

    /**
     * 此处的入参并没有使用
     */
    @Override
    public final boolean allows(int type) {
        return true;
    }
}
