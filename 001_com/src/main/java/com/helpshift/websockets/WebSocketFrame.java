package com.helpshift.websockets;

/**
 * One RFC 6455 frame: fin bit, opcode (1 text, 8 close) and payload.
 */
public class WebSocketFrame {
    public boolean fin;
    public int opcode;
    public byte[] payload = new byte[0];

    public WebSocketFrame setPayload(byte[] bytes) {
        payload = bytes == null ? new byte[0] : bytes;
        return this;
    }
}
