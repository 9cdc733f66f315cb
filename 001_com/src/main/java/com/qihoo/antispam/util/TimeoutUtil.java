package com.qihoo.antispam.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TimeoutUtil {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs the callable on another thread and waits at most timeoutMs for its result. On a timeout
     * the call is cancelled, interrupting it when interruptible is true.
     */
    public static Object callWithTimeout(Callable callable, long timeoutMs, boolean interruptible)
            throws InterruptedException, TimeoutException {
        Future future = executor.submit(callable);
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(interruptible);
            throw e;
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
