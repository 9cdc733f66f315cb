/*
 * Encodes text as UTF-8, the encoding that RFC 6455 text frames carry.
 */
package com.helpshift.websockets;

import java.nio.charset.StandardCharsets;

public class WebSocketUtils {
    public static byte[] toUtf8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
