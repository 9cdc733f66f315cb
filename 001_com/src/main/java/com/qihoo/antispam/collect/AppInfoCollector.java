package com.qihoo.antispam.collect;

import java.util.Set;
import java.util.TreeSet;

/**
 * The kinds of app information that are collected, by type number.
 */
public class AppInfoCollector {
    private final Set<Integer> enabled = new TreeSet<Integer>();

    public synchronized void enable(int type) {
        enabled.add(type);
    }

    synchronized Set<Integer> enabledTypes() {
        return new TreeSet<Integer>(enabled);
    }
}
