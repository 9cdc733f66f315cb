/*
 * Runs an HTTP server and a small websocket listener on loopback ports, holding in memory the
 * config, FAQs, files and issues that a test puts on it or clients post. Each request is logged to
 * requests and its query and form body are merged into params. Under the instance lock, pending
 * failNext failures are served first, then /files/ without a key check, then routes that need
 * Basic auth with the API key. statusEpoch rises on issue creation, agent replies, pre-issue state
 * and survey changes. A 200 answer carries an ETag, and a matching If-None-Match gets 304.
 */
package supportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the support SDK's server (the real one cannot be had here): a small HTTP server on
 * 127.0.0.1 (free port) that the SDK reaches through the install's domain setting
 * ("http://127.0.0.1:port"). It checks the API key, keeps what it is sent (issues, pre-issues,
 * messages, read receipts, CSAT) and what the test puts on it (config, FAQs, files), and answers
 * from that. failNext makes the next answers fail with a status. Its websocket (see webSocketUrl)
 * tells subscribed clients when the agent types.
 */
public class SupportServer {
    private final HttpServer server;
    private final String apiKey;
    private JSONObject config = new JSONObject();
    private final Map<String, JSONObject> faqs = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JSONObject> issues = new LinkedHashMap<>();
    private long statusEpoch;
    private int failStatus;
    private int failCount;
    /** The config's showConversationHistoryAgent (the conversation screen lists earlier conversations), as a run sets it. */
    public volatile boolean showConversationHistoryAgent;
    /** Each request as "METHOD path", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public SupportServer(String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        webSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptWebSockets, "support-websocket");
        accept.setDaemon(true);
        accept.start();
    }

    /*
     * The websocket (plain ws:// on its own loopback port, named in the config as webSocketUrl):
     * a client subscribes to an issue with the text {"subscribe": id}; agentTyping sends
     * {"issue_id": id, "typing": true|false} to the issue's subscribers.
     */
    private final ServerSocket webSocket;
    private final Map<Socket, String> subscribers = new java.util.concurrent.ConcurrentHashMap<>();

    public String webSocketUrl() {
        return "ws://127.0.0.1:" + webSocket.getLocalPort() + "/subscribe";
    }

    /** True once a client listens to the issue. */
    public boolean subscribed(String issueId) {
        return subscribers.containsValue(issueId);
    }

    /** The agent starts or stops typing in the issue. */
    public void agentTyping(String issueId, boolean typing) throws IOException, JSONException {
        byte[] text = new JSONObject().put("issue_id", issueId).put("typing", typing).toString().getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<Socket, String> subscriber : subscribers.entrySet()) {
            if (subscriber.getValue().equals(issueId)) {
                OutputStream out = subscriber.getKey().getOutputStream();
                out.write(new byte[] {(byte) 0x81, (byte) text.length});
                out.write(text);
                out.flush();
            }
        }
    }

    private void acceptWebSockets() {
        while (!webSocket.isClosed()) {
            try {
                Socket client = webSocket.accept();
                new Thread(() -> serveWebSocket(client), "support-websocket-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveWebSocket(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase(java.util.Locale.ROOT).startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            client.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0f;
                int length = in.readUnsignedByte() & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                }
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] payload = new byte[length];
                in.readFully(payload);
                for (int i = 0; i < length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    break;
                }
                String id = new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("subscribe", null);
                if (id != null) {
                    requests.add("WS subscribe " + id);
                    subscribers.put(client, id);
                }
            }
        } catch (IOException | JSONException | java.security.NoSuchAlgorithmException e) {
            // the client went away
        }
        subscribers.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            line.append((char) c);
        }
        return line.toString().trim();
    }

    /** The domain setting that points the SDK here. */
    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            webSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public synchronized void putConfig(JSONObject newConfig) {
        config = newConfig;
    }

    public synchronized void putFaq(JSONObject faq) throws JSONException {
        faqs.put(faq.getString("publish_id"), faq);
    }

    public synchronized void removeFaq(String publishId) {
        faqs.remove(publishId);
    }

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public synchronized JSONObject issue(String id) {
        return issues.get(id);
    }

    /** An issue the test puts on the server (id, uid, type, status, created_at, created_epoch, messages). */
    public synchronized void putIssue(JSONObject issue) throws JSONException {
        issues.put(issue.getString("id"), issue);
    }

    /** An agent's answer typed on the server into the issue. */
    public synchronized JSONObject agentReply(String issueId, String author, String text) throws JSONException {
        JSONObject message = new JSONObject().put("body", text).put("origin", "admin").put("type", "ADMIN_TEXT").put("author", author);
        JSONArray messages = issues.get(issueId).getJSONArray("messages");
        messages.put(message.put("id", issueId + "-" + (messages.length() + 1)).put("created_at", now()));
        statusEpoch++;
        return message;
    }

    private static String now() {
        return now(System.currentTimeMillis());
    }

    private static String now(long epoch) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(epoch));
    }

    public synchronized void failNext(int status, int count) {
        failStatus = status;
        failCount = count;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        Map<String, String> params = form(exchange);
        try {
            if (failCount > 0) {
                failCount--;
                send(exchange, failStatus, "{}", null);
            } else if (path.startsWith("/files/")) {
                byte[] bytes = files.get(path.substring("/files/".length()));
                sendBytes(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, bytes == null ? null : etag(bytes));
            } else if (!("Basic " + Base64.getEncoder().encodeToString((apiKey + ":").getBytes(StandardCharsets.UTF_8)))
                    .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\":\"bad api key\"}", null);
            } else if (path.equals("/config/")) {
                // the config as put, with the epoch of the server's last conversation change
                JSONObject answer = new JSONObject(config.toString());
                answer.put("conversationStatusEpoch", statusEpoch);
                if (!answer.has("lastUpdatedAtEpoch")) {
                    answer.put("lastUpdatedAtEpoch", statusEpoch);
                }
                answer.put("webSocketUrl", webSocketUrl());
                answer.put("showConversationHistoryAgent", showConversationHistoryAgent);
                send(exchange, 200, answer.toString(), null);
            } else if (path.equals("/faqs/")) {
                send(exchange, 200, new JSONArray(faqs.values()).toString(), null);
            } else if (path.startsWith("/faqs/")) {
                JSONObject faq = faqs.get(path.split("/")[2]);
                send(exchange, faq == null ? 404 : 200, faq == null ? "{}" : faq.toString(), null);
            } else if (path.equals("/conversations/")) {
                JSONArray mine = new JSONArray();
                for (JSONObject issue : issues.values()) {
                    if (issue.getString("uid").equals(params.get("uid"))) {
                        mine.put(issue);
                    }
                }
                send(exchange, 200, new JSONObject().put("issues", mine).put("conversationStatusEpoch", statusEpoch).toString(), null);
            } else if (path.equals("/conversations/history/")) {
                history(exchange, params);
            } else if (path.equals("/issues/") || path.equals("/preissues/")) {
                String id = String.valueOf(issues.size() + 1);
                JSONObject issue = new JSONObject().put("id", id).put("uid", params.get("uid"))
                        .put("type", path.equals("/issues/") ? "issue" : "preissue").put("status", "NEW").put("messages", new JSONArray())
                        .put("created_epoch", System.currentTimeMillis());
                issue.put("created_at", now(issue.getLong("created_epoch")));
                issues.put(id, issue);
                // The app's metadata, tags and custom issue fields, kept as the JSON they came as.
                for (String key : new String[] {"meta", "tags", "custom_fields"}) {
                    if (params.containsKey(key)) {
                        issue.put(key, new org.json.JSONTokener(params.get(key)).nextValue());
                    }
                }
                if (params.containsKey("message-text")) {
                    addMessage(issue, params);
                }
                statusEpoch++;
                send(exchange, 201, issue.toString(), null);
            } else {
                issueRoute(exchange, path, params);
            }
        } catch (JSONException e) {
            send(exchange, 400, "{}", null);
        }
    }

    /** /issues/{id}/messages/, /issues/{id}/read-receipts/, /issues/{id}/customer-survey/, /preissues/{id}/ */
    private void issueRoute(HttpExchange exchange, String path, Map<String, String> params) throws IOException, JSONException {
        String[] parts = path.split("/");
        JSONObject issue = parts.length == 4 || parts.length == 3 ? issues.get(parts[2]) : null;
        if (issue == null) {
            send(exchange, 404, "{}", null);
        } else if (parts.length == 3) {
            // /preissues/{id}/: the pre-issue's state set by the SDK (a reset rejects it).
            issue.put("state", params.get("state"));
            statusEpoch++;
            send(exchange, 200, issue.toString(), null);
        } else if (parts[3].equals("messages") && "read".equals(params.get("md_state"))) {
            issue.put("read_at", params.get("read_at"));
            send(exchange, 200, issue.toString(), null);
        } else if (parts[3].equals("messages")) {
            send(exchange, 200, exchange.getRequestMethod().equals("GET") ? issue.getJSONArray("messages").toString()
                    : addMessage(issue, params).toString(), null);
        } else if (parts[3].equals("read-receipts")) {
            issue.put("read_at", params.get("read_at"));
            send(exchange, 200, issue.toString(), null);
        } else if (parts[3].equals("customer-survey")) {
            issue.put("csat_rating", params.get("rating")).put("csat_feedback", params.get("feedback"));
            statusEpoch++;
            send(exchange, 200, issue.toString(), null);
        } else {
            send(exchange, 404, "{}", null);
        }
    }

    /**
     * The user's issues created before the cursor (a date), newest first, two a page; the next
     * cursor is the oldest one's created_at, or "" when nothing older is left.
     */
    private void history(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        long before;
        try {
            before = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US) {{
                setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            }}.parse(params.get("cursor")).getTime();
        } catch (java.text.ParseException | NullPointerException e) {
            send(exchange, 400, "{}", null);
            return;
        }
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject issue : issues.values()) {
            if (issue.getString("uid").equals(params.get("uid")) && issue.optLong("created_epoch") < before) {
                older.add(issue);
            }
        }
        older.sort((a, b) -> Long.compare(b.optLong("created_epoch"), a.optLong("created_epoch")));
        List<JSONObject> page = older.subList(0, Math.min(2, older.size()));
        String cursor = older.size() > page.size() ? page.get(page.size() - 1).getString("created_at") : "";
        send(exchange, 200, new JSONObject().put("cursor", cursor).put("issues", new JSONArray(page)).toString(), null);
    }

    private static JSONObject addMessage(JSONObject issue, Map<String, String> params) throws JSONException {
        JSONArray messages = issue.getJSONArray("messages");
        JSONObject message = new JSONObject().put("id", issue.getString("id") + "-" + (messages.length() + 1))
                .put("body", params.get("message-text")).put("origin", "mobile")
                .put("type", params.get("type")).put("file_name", params.get("file-name"))
                .put("client_key", params.get("client-key")).put("created_at", now());
        messages.put(message);
        return message;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String text = (query == null ? "" : query) + "&" + body.toString("UTF-8");
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String etag(byte[] bytes) {
        return "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body, String etag) throws IOException {
        if (status == 200 && body != null) {
            etag = etag(body.getBytes(StandardCharsets.UTF_8));
        }
        sendBytes(exchange, status, body.getBytes(StandardCharsets.UTF_8), etag);
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes, String etag) throws IOException {
        if (etag != null && etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        if (etag != null) {
            exchange.getResponseHeaders().set("ETag", etag);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
