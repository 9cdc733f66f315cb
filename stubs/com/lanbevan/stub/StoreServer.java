// Stand-in for the app store's upgrade server, which can't be had: listens on loopback, keeps each
// request line ("/path?query"), answers /index/upgrade with the update answer it is given and any
// other path with "ok". The upgrade helper finds it through the system property "lanbevan.store_url".
package com.lanbevan.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreServer {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** The update answer: a JSON object with the app's fields (packageName, versionCode, ...). */
    public volatile String answer = "{}";
    private final HttpServer server;

    public StoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            String line = ex.getRequestURI().toString();
            requests.add(line);
            byte[] body = (line.startsWith("/index/upgrade") ? answer : "ok").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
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
