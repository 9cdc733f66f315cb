/*
 * Callbacks that ListenerManager.fire delivers to each listener; whatever one of them throws is
 * dropped. WebSocket calls only onConnected, onDisconnected, onTextMessage, onConnectError and
 * onSendError.
 */
package com.helpshift.websockets;

/**
 * Hears what happens on a WebSocket.
 */
public interface WebSocketEventListener {
    void onConnected() throws Exception;

    void onDisconnected() throws Exception;

    void onTextMessage(String text) throws Exception;

    void onConnectError(WebSocketException e) throws Exception;

    void onError(WebSocketException e) throws Exception;

    void onFrameError(WebSocketException e) throws Exception;

    void onMessageError(WebSocketException e) throws Exception;

    void onSendError(WebSocketException e) throws Exception;
}
