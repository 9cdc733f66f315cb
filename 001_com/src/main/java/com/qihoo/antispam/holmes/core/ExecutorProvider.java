package com.qihoo.antispam.holmes.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread for uploads (config load, then upload, in order) and one for event listeners.
 */
public class ExecutorProvider {
    private static final ExecutorService upload = Executors.newSingleThreadExecutor();
    private static final ExecutorService event = Executors.newSingleThreadExecutor();

    public static ExecutorService uploadExecutor() {
        return upload;
    }

    public static ExecutorService eventExecutor() {
        return event;
    }
}
