// Stand-in for the game's server (stubs/, see README), on loopback only. POST /config answers the
// start-up config, the file config.json beside this one; POST /order_check answers the order check
// that GoogleSdk.httpPayCheck sends with {"code","msg"}: 0 where orderId and purchaseToken are given.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GameServer {
    /** The port that the config URL in src/main/res/values/strings.xml names. */
    public static final int PORT = 18230;
    public static final Path CONFIG = Paths.get("stubs", "gameserver", "config.json");

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/config", exchange -> answer(exchange, Files.readAllBytes(CONFIG)));
        server.createContext("/order_check", exchange -> {
            JSONObject order = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject();
            boolean complete = order != null && given(order, "orderId") && given(order, "purchaseToken");
            reply.put("code", complete ? 0 : 1);
            reply.put("msg", complete ? "ok" : "orderId and purchaseToken are required");
            answer(exchange, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    private static boolean given(JSONObject order, String key) {
        String value = order.getString(key);
        return value != null && !value.isEmpty();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(post ? 200 : 405, post ? body.length : -1);
        if (post) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
