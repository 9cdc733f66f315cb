/*
 * Bridges the socket library's event interface to the string-based WebSocketListener used with
 * WebSocketClient. Each event is passed straight through on the thread that raised it, with
 * nothing stored or filtered. Any exception thrown by the listener propagates back to the socket,
 * since every method declares throws Exception.
 */
package com.helpshift.common.download.request.websocket;

import com.helpshift.websockets.WebSocketEventListener;
import com.helpshift.websockets.WebSocketException;

/**
 * Maps socket events onto WebSocketListener. Connect calls onReady, disconnect calls onClose, and
 * all five error kinds call onFailure with only the exception message.
 */
class WebSocketListenerAdapter implements WebSocketEventListener {

    private final WebSocketListener listener;

    /**
     * Kept only to hand to onReady, so the listener receives the client it can send on once
     * connected.
     */
    private final WebSocketClient client;

    WebSocketListenerAdapter(WebSocketClient client, WebSocketListener listener) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public final void onConnected() throws Exception {
        listener.onReady(client);
    }

    @Override
    public final void onDisconnected() throws Exception {
        listener.onClose();
    }

    @Override
    public final void onTextMessage(final String s) throws Exception {
        // Incoming text is forwarded unchanged, and parsing is left to the listener.
        listener.onMessage(s);
    }

    @Override
    public final void onConnectError(WebSocketException e) throws Exception {
        listener.onFailure(e.getMessage());
    }

    @Override
    public final void onError(WebSocketException e) throws Exception {
        listener.onFailure(e.getMessage());
    }

    @Override
    public final void onFrameError(WebSocketException e) throws Exception {
        listener.onFailure(e.getMessage());
    }

    @Override
    public final void onMessageError(WebSocketException e) throws Exception {
        listener.onFailure(e.getMessage());
    }

    @Override
    public final void onSendError(WebSocketException e) throws Exception {
        listener.onFailure(e.getMessage());
    }
}
