package com.sellerex.titan.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's order server (getunfinishorders.php, finishorder.php) on loopback, at a
 * free port. The game reaches it through the "beldelin_pay_url" setting (see {@link #url()}).
 * Orders a run adds stay unfinished until the game finishes them by token; while busy, every
 * query answers retcode 503.
 */
public class OrderServer {
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final List<String[]> orders = new ArrayList<>();
	public volatile boolean busy;
	private final HttpServer server;

	public OrderServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/getunfinishorders.php", this::unfinished);
		server.createContext("/finishorder.php", this::finish);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** An order paid on the server side: product id, transaction (history) id, token. */
	public synchronized void addOrder(String productId, String historyId, String token) {
		orders.add(new String[] {productId, historyId, token});
	}

	public synchronized int unfinishedCount() {
		return orders.size();
	}

	public void stop() {
		server.stop(0);
	}

	private void unfinished(HttpExchange exchange) throws IOException {
		Map<String, String> form = read(exchange, "getunfinishorders");
		try {
			JSONObject reply = new JSONObject();
			if (busy) {
				reply.put("retcode", 503);
			} else if (form.getOrDefault("klsso", "").isEmpty()) {
				reply.put("retcode", 1);
			} else {
				JSONArray data = new JSONArray();
				synchronized (this) {
					for (String[] order : orders) {
						data.put(new JSONObject().put("partnersorderid", order[0]).put("history_id", order[1]).put("token", order[2]));
					}
				}
				reply.put("retcode", 0).put("data", data);
			}
			answer(exchange, reply.toString());
		} catch (Exception e) {
			answer(exchange, "");
		}
	}

	private void finish(HttpExchange exchange) throws IOException {
		String token = read(exchange, "finishorder").getOrDefault("token", "");
		boolean found = false;
		synchronized (this) {
			for (int i = 0; i < orders.size(); i++) {
				if (orders.get(i)[2].equals(token)) {
					orders.remove(i);
					found = true;
					break;
				}
			}
		}
		answer(exchange, "{\"retcode\":" + (found ? 0 : 1) + "}");
	}

	private Map<String, String> read(HttpExchange exchange, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
				bytes.write(buffer, 0, count);
			}
		}
		String body = bytes.toString("UTF-8");
		requests.add(name + ":" + body);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
