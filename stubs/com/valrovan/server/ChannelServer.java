// Stand-in for the ValroVan channel server (a game's server, not available): init, fusion login
// and order creation as the SDK calls them, on loopback at a free port. The SDK finds it through
// the system property "valrovan.server", which start() sets. Init checks the app's id and secret
// and answers the channel settings it was given; login gives each channel user a fusion user id
// and a session token; an order needs a live session. Orders are recorded for a run to read.
package com.valrovan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChannelServer {
    public final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final String appId;
    private final String appSecret;
    private final Map<String, String> settings;
    private final Map<String, String> uidByChannelUser = new HashMap<String, String>();
    /** session token -> {union uid, channel user id} */
    private final Map<String, String[]> sessions = new HashMap<String, String[]>();
    private HttpServer server;
    private String base;

    public ChannelServer(String appId, String appSecret, Map<String, String> settings) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.settings = settings;
    }

    public synchronized String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("valrovan.server", base);
        return base;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("valrovan.server");
    }

    private void answer(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            JSONObject request = new JSONObject(buf.toString("UTF-8"));
            JSONObject reply;
            synchronized (this) {
                reply = handle(exchange.getRequestURI().getPath(), request);
            }
            byte[] out = reply.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject handle(String path, JSONObject request) throws Exception {
        if (!appId.equals(request.optString("app_id"))) {
            return error(1001, "unknown app");
        }
        if ("/init".equals(path)) {
            if (!appSecret.equals(request.optString("app_secret"))) {
                return error(1001, "wrong app secret");
            }
            return ok(new JSONObject(settings));
        }
        if ("/login".equals(path)) {
            JSONObject params = request.optJSONObject("params");
            String accessToken = params == null ? "" : params.optString("access_token");
            if (accessToken.isEmpty()) {
                return error(1002, "no channel login");
            }
            String channelUser = String.valueOf(accessToken.hashCode() & 0x7fffffff);
            String uid = uidByChannelUser.get(channelUser);
            if (uid == null) {
                uid = "vv" + (uidByChannelUser.size() + 1);
                uidByChannelUser.put(channelUser, uid);
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, new String[] {uid, channelUser});
            JSONObject data = new JSONObject();
            data.put("union_uid", uid);
            data.put("token", token);
            data.put("account", request.optString("channel", "channel") + "_" + uid);
            return ok(data);
        }
        if ("/order".equals(path)) {
            String[] session = sessions.get(request.optString("token"));
            if (session == null || !session[0].equals(request.optString("union_uid"))) {
                return error(1003, "not logged in");
            }
            JSONObject config = new JSONObject();
            config.put("qihooUserId", session[1]);
            config.put("appName", settings.containsKey("appName") ? settings.get("appName") : "");
            String notifyUrl = request.optString("notify_url");
            JSONObject order = new JSONObject();
            order.put("order_id", "VV" + (orders.size() + 1));
            order.put("notify_url", notifyUrl.isEmpty() ? base + "/notify" : notifyUrl);
            order.put("ext", String.valueOf(request.optBoolean("debug")));
            order.put("gold", request.optLong("price"));
            order.put("config", config);
            order.put("cp_orderId", request.optString("cp_orderId"));
            order.put("cp_goodName", request.optString("title"));
            order.put("cp_roleName", request.optString("role_name"));
            order.put("cp_extension", request.optString("extras"));
            order.put("currency", request.optString("currency"));
            orders.add(order);
            return ok(order);
        }
        return error(404, "no such call");
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", "");
        reply.put("data", data);
        return reply;
    }

    private static JSONObject error(int code, String msg) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }
}
