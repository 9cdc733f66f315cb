/*
 * Listeners are called on the publishing thread in registration order. A listener added twice is
 * called twice.
 */
package com.helpshift.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands each published event to the listeners the host registered.
 */
public class EventDispatcher {
    public interface Listener {
        void onEvent(EventType type, Map<String, Object> data);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void publish(EventType type, Map<String, Object> data) {
        List<Listener> current;
        synchronized (this) {
            // The listeners are copied under the lock and called outside it. A listener added
            // during a publish gets only later events.
            current = new ArrayList<>(listeners);
        }
        for (Listener listener : current) {
            listener.onEvent(type, data);
        }
    }
}
