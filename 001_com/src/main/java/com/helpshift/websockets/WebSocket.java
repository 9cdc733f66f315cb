/*
 * Opens a TCP socket to the URI's host, sends the HTTP upgrade request and checks the server's 101
 * answer before the reader thread starts, so handshake bytes and frame bytes never mix. The reader
 * turns text frames into onTextMessage calls until a close frame or a read error, then closes the
 * socket and reports onDisconnected. sendFrame is synchronized so frames written from several
 * threads do not interleave; out is set only by connect, so connect must run first.
 */
package com.helpshift.websockets;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * A plain ws:// client (RFC 6455): connect does the HTTP upgrade, a reader thread hands text
 * frames and the close to the listeners, sendFrame writes masked frames.
 */
public class WebSocket {
    public final ListenerManager listenerManager = new ListenerManager();
    private final URI uri;
    private final SecureRandom random = new SecureRandom();
    private Socket socket;
    private OutputStream out;

    public WebSocket(String url) {
        this.uri = URI.create(url);
    }

    public WebSocket connect() {
        try {
            // A URI without a port (getPort() returns -1) falls back to 80.
            socket = new Socket(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 80);
            out = socket.getOutputStream();
            // The handshake key is 16 random bytes in Base64, a 24-character string that the
            // server must hash back.
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            out.write(("GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: " + key + "\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            String head = readHead(in);
            // The answer must carry the accept value derived from the key; otherwise
            // onConnectError fires instead of onConnected.
            if (!head.startsWith("HTTP/1.1 101") || !head.contains(accept(key))) {
                throw new IOException("Upgrade refused: " + head.split("\r\n")[0]);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read(in);
                }
            }, "hs-websocket").start();
            listenerManager.fire(l -> l.onConnected());
        } catch (IOException e) {
            final WebSocketException error = new WebSocketException(e.getMessage(), e);
            listenerManager.fire(l -> l.onConnectError(error));
        }
        return this;
    }

    public synchronized void sendFrame(WebSocketFrame frame) {
        try {
            byte[] payload = frame.payload;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A final text frame starts with 0x81: the fin bit 0x80 or-ed with opcode 1.
            bytes.write((frame.fin ? 0x80 : 0) | frame.opcode);
            if (payload.length < 126) {
                // 0x80 sets the mask bit, which client frames must carry, and lengths under 126
                // fit in the low seven bits.
                bytes.write(0x80 | payload.length);
            } else {
                bytes.write(0x80 | 126);
                // For 300 bytes this writes 126, then 0x01 and 0x2C, which is the length as two
                // big-endian bytes, because write keeps only the low eight bits.
                bytes.write(payload.length >> 8);
                bytes.write(payload.length);
            }
            byte[] mask = new byte[4];
            random.nextBytes(mask);
            bytes.write(mask);
            for (int i = 0; i < payload.length; i++) {
                // Each payload byte is XORed with mask byte i mod 4, as RFC 6455 masking requires.
                bytes.write(payload[i] ^ mask[i % 4]);
            }
            out.write(bytes.toByteArray());
            out.flush();
        } catch (IOException | RuntimeException e) {
            final WebSocketException error = new WebSocketException(e.getMessage(), e);
            listenerManager.fire(l -> l.onSendError(error));
        }
    }

    public void disconnect() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void read(DataInputStream in) {
        try {
            while (true) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                // The high bit of the second byte is the mask flag; no mask key is read, so server
                // frames are taken as unmasked.
                long length = second & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                int opcode = first & 0x0f;
                // Opcode 8 (close) ends the loop; any opcode other than 1 or 8, such as ping or
                // binary, is read and dropped.
                if (opcode == 8) {
                    break;
                }
                if (opcode == 1) {
                    final String text = new String(payload, StandardCharsets.UTF_8);
                    listenerManager.fire(l -> l.onTextMessage(text));
                }
            }
        } catch (IOException e) {
            // the peer went away: reported as a disconnect below
        }
        disconnect();
        listenerManager.fire(l -> l.onDisconnected());
    }

    private static String readHead(DataInputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("Connection closed during upgrade");
            }
            head.append((char) c);
        }
        return head.toString();
    }

    static String accept(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
