// Stand-in for the game's auth server that the 360 plug-in posts its login to (a game's server;
// not here). It listens on loopback at a free port; point the framework at it with the setting
// mzsdk.server = url(). It decodes the Base64 login the plug-in built, and answers a user id made
// from its access token ("360" and a number) as {"userdata":"{\"uid\":..}"}. Each body is recorded.
package com.evletix.mzsdk.example;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServer {
    public final List<String> bodies = new CopyOnWriteArrayList<String>();
    private final HttpServer server;

    public AuthServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/authserver/auth", exchange -> {
            int status = 200;
            String answer;
            try {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                String body = buf.toString("UTF-8");
                bodies.add(body);
                String login = new String(Base64.getDecoder().decode(new JSONObject(body).getString("authparam")), "UTF-8");
                String token = new JSONObject(login).getJSONObject("sdk").getString("access_token");
                JSONObject user = new JSONObject().put("uid", "360" + (token.hashCode() & 0x7fffffff));
                answer = new JSONObject().put("userdata", user.toString()).toString();
            } catch (Exception e) {
                status = 400;
                answer = "{\"error\":\"bad login\"}";
            }
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
