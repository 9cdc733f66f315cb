// Stand-in for the 360 push host-list server (not reachable here): a small HTTP server on loopback that
// answers every GET with the host list the run sets (JSON or "host[:port]" lines) and the status the run
// sets, and records each request's path and query. Point the push SDK at it with the system property
// qihoo.push.server = url(). hosts(...) serves a JSON list with each host under the key the push SDK reads.
package com.qihoo.pushsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostListServer {
	/** Set by the run: the list served and the HTTP status it is served with. */
	public volatile String hostList = "";
	public volatile int status = 200;
	/** "path?query" of each request. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Serves the JSON list of these hosts, each entry holding its host under the key the push SDK reads. */
	public void hosts(String... hosts) {
		JSONArray data = new JSONArray();
		try {
			for (String host : hosts) {
				data.put(new JSONObject().put("", host));
			}
			hostList = new JSONObject().put("errno", "0").put("data", data).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
		byte[] body = hostList.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
