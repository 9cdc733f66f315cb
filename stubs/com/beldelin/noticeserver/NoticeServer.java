// Stand-in for the game's push notice server (notices, tracks, push reports) and the picture
// host, which can't be had: listens on loopback, keeps each request line ("/path?query"), answers
// /notice with the notice it is given, /pic with the picture bytes it is given, anything else "ok".
// The SDK finds it through the system properties "beldelin.noticeUrl" and
// "beldelin.pushReportServer"; the track URL is the one the SDK stored.
package com.beldelin.noticeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoticeServer {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public volatile String notice = "{\"code\":0,\"type\":\"text\",\"msg\":\"\"}";
    public volatile byte[] picture = new byte[0];
    private final HttpServer server;

    public NoticeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            String line = ex.getRequestURI().toString();
            requests.add(line);
            String path = ex.getRequestURI().getPath();
            byte[] body = path.startsWith("/notice") ? notice.getBytes("UTF-8")
                    : path.startsWith("/pic") ? picture : "ok".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
