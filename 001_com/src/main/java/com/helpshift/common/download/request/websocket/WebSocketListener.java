/*
 * Receives a WebSocketClient's lifecycle events, incoming text and failure reasons as plain
 * strings.
 */
package com.helpshift.common.download.request.websocket;

public interface WebSocketListener {

    void onReady(WebSocketClient client);

    void onClose();

    void onMessage(String text);

    void onFailure(String reason);
}
