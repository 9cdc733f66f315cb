/*
 * Wraps a WebSocket so a listener receives its events and JSON text can be sent over it. The
 * constructor registers an adapter on the socket, so the listener is called from then on. send
 * writes one text frame and turns any exception into an onFailure call.
 */
package com.helpshift.common.download.request.websocket;

import com.helpshift.websockets.WebSocket;
import com.helpshift.websockets.WebSocketFrame;
import com.helpshift.websockets.WebSocketUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketClient {

    public final WebSocketListener listener;
    public final WebSocket socket;

    public WebSocketClient(final WebSocket socket, final WebSocketListener listener) {
        this.socket = socket;
        this.listener = listener;
        WebSocketListenerAdapter adapter = new WebSocketListenerAdapter(this, listener);
        socket.listenerManager.addListener(adapter);
    }

    public final void send(String jsonString) {
        try {
            WebSocket ws = socket;
            WebSocketFrame frame = new WebSocketFrame();
            frame.fin = true;
            // Setting fin and opcode 1 marks a complete, unfragmented text frame under the
            // WebSocket protocol.
            frame.opcode = 1;
            // A null or empty string sends the frame with a null payload instead of encoding it.
            if (jsonString == null || jsonString.length() == 0) {
                ws.sendFrame(frame.setPayload(null));
            } else {
                ws.sendFrame(frame.setPayload(WebSocketUtils.toUtf8Bytes(jsonString)));
            }

        } catch (Exception ex) {
            // Errors are reported to the listener rather than thrown, so callers of send never
            // receive an exception from it.
            listener.onFailure(ex.getMessage());
        }
    }

    /**
     * Collects connection settings in public mutable fields; addProtocol returns the builder so
     * calls can be chained.
     */
    public static class Builder {

        public String url;

        public List<String> protocols = new ArrayList<String>();

        public List<String> extensions = new ArrayList<String>();

        public Map<String, String> headers = new HashMap<String, String>();

        public int connectTimeout;

        public int readTimeout;

        public WebSocketListener listener;

        public Builder(String url) {
            this.url = url;
        }

        public final Builder addProtocol(String protocol) {
            protocols.add(protocol);
            return this;
        }
    }
}
