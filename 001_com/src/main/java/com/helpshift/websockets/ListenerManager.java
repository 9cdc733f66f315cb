package com.helpshift.websockets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one WebSocket; an exception thrown by a listener is dropped.
 */
public class ListenerManager {
    final List<WebSocketEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(WebSocketEventListener listener) {
        listeners.add(listener);
    }

    interface Event {
        void send(WebSocketEventListener listener) throws Exception;
    }

    void fire(Event event) {
        for (WebSocketEventListener listener : listeners) {
            try {
                event.send(listener);
            } catch (Exception ignored) {
                // a listener's failure does not stop the others
            }
        }
    }
}
