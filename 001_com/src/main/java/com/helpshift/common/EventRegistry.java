/*
 * The attempts map counts failures per type and marks which events are still pending. One
 * scheduler thread arms the timers, and when one fires, retry passes the listener call to the
 * TaskDispatcher. A success removes the type from the map; a RootAPIException from the listener
 * schedules the next try.
 */
package com.helpshift.common;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.task.Task;
import com.helpshift.common.task.TaskDispatcher;
import com.helpshift.network.connectivity.ConnectivityListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Retries failed fetches: each scheduled event is handed to its listener after a delay that
 * doubles with every failure (up to MAX_ATTEMPTS), and at once when the network comes back.
 */
public class EventRegistry implements ConnectivityListener {
    static final int MAX_ATTEMPTS = 5;
    /**
     * Attempt n waits retryDelayMillis << n. With 5000 that is 5000, 10000, 20000, 40000 and 80000
     * ms for attempts 0 to 4.
     */
    public long retryDelayMillis = 5000;
    private final TaskDispatcher dispatcher;
    private final Map<DataEvent.Type, DataListener> listeners = new ConcurrentHashMap<>();
    private final Map<DataEvent.Type, Integer> attempts = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public EventRegistry(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void register(DataEvent.Type type, DataListener listener) {
        listeners.put(type, listener);
    }

    /**
     * code is the server status of the failure (0 without one).
     */
    public void scheduleRetry(final DataEvent.Type type, int code) {
        Integer done = attempts.get(type);
        int attempt = done == null ? 0 : done;
        // The sixth scheduling gives up and clears the count, so a later failure starts again at
        // the first delay.
        if (attempt >= MAX_ATTEMPTS) {
            attempts.remove(type);
            return;
        }
        attempts.put(type, attempt + 1);
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                retry(type);
            }
        }, retryDelayMillis << attempt, TimeUnit.MILLISECONDS);
    }

    void retry(final DataEvent.Type type) {
        final DataListener listener = listeners.get(type);
        // Does nothing for a type with no listener, or one whose count was cleared by a success or
        // by giving up.
        if (listener == null || !attempts.containsKey(type)) {
            return;
        }
        dispatcher.dispatch(new Task() {
            @Override
            public void execute() {
                try {
                    listener.onRetryEvent(type);
                    attempts.remove(type);
                } catch (RootAPIException e) {
                    scheduleRetry(type, e.getCode());
                }
            }
        });
    }

    @Override
    public void onConnected() {
        // Every pending type is retried at once. Its armed timer still fires, but retry skips the
        // type if a success has already cleared it.
        for (DataEvent.Type type : attempts.keySet()) {
            retry(type);
        }
    }

    @Override
    public void onDisconnected() {
    }
}
