/*
 * Checked exception carrying a socket failure's message and its underlying cause.
 */
package com.helpshift.websockets;

public class WebSocketException extends Exception {
    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
