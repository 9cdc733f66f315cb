package com.qihoo.antispam.holmes.core;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * A task for the SDK's executors: its result is the code that execute() returns.
 */
public abstract class ExecutorTask implements Callable<Integer> {
    public abstract int execute() throws InterruptedException, TimeoutException;

    @Override
    public Integer call() throws Exception {
        return execute();
    }
}
