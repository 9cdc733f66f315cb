package com.helpshift.util.concurrent.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared worker thread: lifecycle dispatch and the calls that come in from the host app.
 */
public class ExecutorHolder {
    public static final ExecutorService worker = Executors.newSingleThreadExecutor();
}
