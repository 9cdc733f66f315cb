/*
 * next counts the calls made and indexes the combined list. For example, a rule of 1000, a
 * secondary rule of 5000 and maxAge 3000 give 1000, then 3000 on every later call.
 */
package com.helpshift.common.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the rules' timeouts in turn, the primary rules first, then the secondary ones; the
 * last rule's timeout repeats. A positive maxAge caps each timeout.
 */
public class CacheStore {
    private final List<CacheRule> rules = new ArrayList<>();
    private final float maxAge;
    private int next;

    CacheStore(Builder builder) {
        rules.addAll(builder.rules);
        // Secondary rules are added after all primary ones, whatever order the builder's calls
        // came in.
        rules.addAll(builder.secondaryRules);
        maxAge = builder.maxAge;
    }

    public synchronized long nextTimeout() {
        // An empty rule list would make this get(-1) throw. validate rejects a builder with no
        // rules.
        long timeout = rules.get(Math.min(next, rules.size() - 1)).timeout;
        next++;
        // maxAge is a float cast to long, so 2500.7 caps at 2500. A maxAge of 0 means no cap.
        return maxAge > 0 ? Math.min(timeout, (long) maxAge) : timeout;
    }

    public static class Builder {
        final List<CacheRule> rules = new ArrayList<>();
        final List<CacheRule> secondaryRules = new ArrayList<>();
        public float maxAge;
        public float maxSize;

        public void addRule(CacheRule rule) {
            rules.add(rule);
        }

        public void addSecondaryRule(CacheRule rule) {
            secondaryRules.add(rule);
        }

        public void validate() throws IllegalArgumentException {
            if (rules.isEmpty() && secondaryRules.isEmpty()) {
                throw new IllegalArgumentException("No cache rule");
            }
            if (maxAge < 0 || maxSize < 0) {
                throw new IllegalArgumentException("Negative cache limit");
            }
        }
    }
}
