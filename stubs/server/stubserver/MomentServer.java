package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tds.common.net.util.HostReplaceUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the moment feed server and its image host, on StubServer: the
 * reminder-with-user endpoint answers the notice counts that moment.json keeps for the client id,
 * only to a request whose MAC authorization checks out against the key moment.json keeps for
 * its key id; /images/ serves the files in images/ beside this file.
 */
public final class MomentServer {

    static final String DIR = "stubs/server/stubserver/";

    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private static boolean started;

    private MomentServer() {
    }

    public static synchronized StubServer start() throws IOException {
        StubServer server = StubServer.start();
        if (!started) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR, "moment.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            final JsonObject keys = data.getAsJsonObject("keys");
            final JsonObject notices = data.getAsJsonObject("notices");
            server.serve("https://feed-cn.example", "/api/feed/v6/reminder-with-user", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    if (!authorized(exchange, keys)) {
                        StubServer.sendJson(exchange, 401, "{\"success\":false,\"data\":{\"error\":\"invalid_mac\"}}");
                        return;
                    }
                    String clientId = StubServer.query(exchange).get("client_id");
                    JsonObject counts = clientId == null ? null : notices.getAsJsonObject(clientId);
                    StubServer.sendJson(exchange, 200, "{\"success\":" + (counts != null) + ",\"data\":" + counts + "}");
                }
            });
            HostReplaceUtil.getInstance().addReplacedHost("https://feed-global.example", server.baseUrl());
            server.serve("https://img.example", "/images/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Path file = Paths.get(DIR, "images").resolve(exchange.getRequestURI().getPath().substring("/images/".length())).normalize();
                    if (!file.startsWith(Paths.get(DIR, "images")) || !Files.isRegularFile(file)) {
                        StubServer.send(exchange, 404, "text/plain", new byte[0]);
                        return;
                    }
                    StubServer.send(exchange, 200, file.toString().endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file));
                }
            });
            started = true;
        }
        return server;
    }

    /**
     * Recomputes the MAC over ts, nonce, method, path with query, host and port with the key
     * held for the header's id, and compares it with the header's mac.
     */
    static boolean authorized(HttpExchange exchange, JsonObject keys) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("MAC ")) {
            return false;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = FIELD.matcher(header);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        String id = fields.get("id");
        if (id == null || !keys.has(id) || fields.get("mac") == null) {
            return false;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String port = String.valueOf(exchange.getLocalAddress().getPort());
        if (host != null && host.contains(":")) {
            port = host.substring(host.indexOf(':') + 1);
            host = host.substring(0, host.indexOf(':'));
        }
        String uri = exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        String normalized = fields.get("ts") + "\n" + fields.get("nonce") + "\n" + exchange.getRequestMethod() + "\n" + uri + "\n" + host + "\n" + port + "\n\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keys.get(id).getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(fields.get("mac"));
        } catch (Exception e) {
            return false;
        }
    }
}
