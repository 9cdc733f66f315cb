/*
 * Stand-in for the stats server of the 360 stats SDK (QHStatAgent), which cannot be had here:
 * a small HTTP server on loopback (the given port or a free one) that stores every JSON report posted to it and
 * answers {"errno":0}, or {"errno":1} with status 400 when the body is not a JSON object.
 * The SDK is pointed at it through the application meta-data QHSTAT_SERVER_URL (the manifest names
 * http://localhost:8471/report; a test may set url() of a server on a free port in its place).
 */
package com.qihoo.qpush.report.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StatServer {

    private final HttpServer server;
    private final LinkedBlockingQueue<JSONObject> reports = new LinkedBlockingQueue<JSONObject>();

    public StatServer() throws IOException {
        this(0);
    }

    /** Listens on the given port (0: a free one), e.g. the one the app's QHSTAT_SERVER_URL names. */
    public StatServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                int status = 200;
                String answer = "{\"errno\":0}";
                try {
                    reports.add(new JSONObject(body.toString("UTF-8")));
                } catch (JSONException e) {
                    status = 400;
                    answer = "{\"errno\":1}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    /** The next stored report, or null when none came within the time. */
    public JSONObject next(long millis) throws InterruptedException {
        return reports.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
