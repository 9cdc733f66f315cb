// Stand-in for the anti-spam upload server (and its error-report and config-query URLs), which
// can't be had: listens on loopback, stores every request as it came (decodes nothing), answers
// GET /query with the config it is given and every other path with uploadStatus (200 by default).
package com.qihoo.antispam.holmes.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HolmesServer {
    /** One stored request. */
    public static class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    public volatile String config = "{}";
    public volatile int uploadStatus = 200;
    private final HttpServer server;

    /** Starts on a free loopback port (port 0) or the given one. */
    public HolmesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        String path = ex.getRequestURI().getPath();
        requests.add(new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body.toString("UTF-8")));
        boolean query = path.startsWith("/query");
        byte[] answer = (query ? config : "ok").getBytes("UTF-8");
        ex.sendResponseHeaders(query ? 200 : uploadStatus, answer.length);
        OutputStream out = ex.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** Start command: serves until stopped, on the port given (default 8470, the code's default). */
    public static void main(String[] args) throws Exception {
        HolmesServer s = new HolmesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8470);
        System.out.println("holmes server on " + s.base());
    }
}
