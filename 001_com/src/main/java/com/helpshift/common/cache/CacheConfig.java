/*
 * Cache configuration assembled through a nested builder. The setters write into a store builder,
 * and build validates that builder and wraps it in a CacheStore. The chosen policy then decides
 * whether timeoutFor returns the store's value.
 */
package com.helpshift.common.cache;

public class CacheConfig {
    public final CacheStore store;
    private final Policy policy;

    CacheConfig(Builder builder) {
        store = new CacheStore(builder.store);
        policy = builder.policy;
    }

    /** 策略允许该类型时返回 store 的当前值，否则返回 -100L */
    public final long timeoutFor(int type) {
        // Queried before the policy check, so the store is consulted even when the type is denied.
        long max = store.nextTimeout();
        return policy.allows(type) ? max : -100L;
    }

    /** 配置建造类 */
    public static class Builder {
        public final CacheStore.Builder store;
        public Policy policy;

        public Builder() {
            store = new CacheStore.Builder();
            policy = Policy.ALLOW_ALL;
        }

        public final Builder addRule(CacheRule r) {
            store.addRule(r);
            return this;
        }

        public final Builder addSecondaryRule(CacheRule r) {
            store.addSecondaryRule(r);
            return this;
        }

        public final Builder setMaxAge(float maxAge) {
            store.maxAge = maxAge;
            return this;
        }

        /**
         * 设置最大大小
         * @param maxSize 最大大小
         * @return 配置对象建造类
         */
        public final Builder setMaxSize(float maxSize) {
            store.maxSize = maxSize;
            return this;
        }

        /**
         * Validation runs first, so an invalid store setup throws and no config is created.
         */
        public final CacheConfig build() throws IllegalArgumentException {
            store.validate();
            return new CacheConfig(this);
        }
    }

    /**
     * 策略接口规则
     */
    public interface Policy {
        Policy DEFAULT = new DefaultPolicy();
        Policy ALLOW_ALL = new AllowAllPolicy();
        Policy DENY_ALL = new DenyAllPolicy();

        /**
         * 返回是否允许该类型
         */
        boolean allows(int type);
    }

}
