/*
 * Stand-in for the app's API server, which can't be had here. It answers the paths the app calls
 * in the app's envelope {"returnCode","errorCode","result"}, keeping its records in memory, loaded
 * from seed.json beside this file, so that what one request writes the next one reads.
 * Runs on 127.0.0.1 (JDK HttpServer); the app reaches it through the system property lvgg.server.
 */
package com.bralator.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiStandIn {

    /** The system property that points the app's fixed server addresses at a stand-in. */
    public static final String SERVER_PROPERTY = "lvgg.server";

    /** Answers one path under /api.php/. */
    public interface Route {
        Object answer(Call call) throws Refusal;
    }

    /** One request: its path, query and form fields, the files of a multipart body, else its body as text. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String text;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer with an error code in place of a result. */
    public static final class Refusal extends Exception {
        final int errorCode;

        public Refusal(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    final Gson gson = new Gson();
    final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded images by the name the stand-in gave them. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;

    private ApiStandIn(int port) throws IOException {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        new BaseRoutes(this);
        new UserRoutes(this);
        new ImRoutes(this);
        new EnjoyRoutes(this);
        new AccountRoutes(this);
        new CommentRoutes(this);
        new PlanRoutes(this);
        new SocialRoutes(this);
        new EventRoutes(this);
        new GuideRoutes(this);
        new OrderRoutes(this);
        new ContentRoutes(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes a free one. */
    public static ApiStandIn start(int port) throws IOException {
        return new ApiStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address to give the app in lvgg.server, e.g. http://127.0.0.1:8080. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void on(String path, Route route) {
        routes.put("/api.php/" + path, route);
    }

    /**
     * Registers a path outside /api.php/; one ending in "/" answers every name under it. A route
     * answering bytes sends them with the type that they show (PNG, JPEG, XML), else as octet-stream.
     */
    void onPath(String path, Route route) {
        routes.put(path, route);
    }

    /** Issues a token for the account; the token stays valid while this stand-in runs. */
    public synchronized String issueToken(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    /** The account that a token was issued to, or null. */
    synchronized String accountOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The records of one kind, kept in the seed's array of that name. */
    JsonArray records(String name) {
        JsonArray records = data.getAsJsonArray(name);
        if (records == null) {
            records = new JsonArray();
            data.add(name, records);
        }
        return records;
    }

    /** The first record whose field has the value, or null. */
    static JsonObject find(JsonArray records, String field, String value) {
        for (JsonElement record : records) {
            JsonElement own = record.getAsJsonObject().get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(value)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user that the call's token was issued to; refuses a call without a valid token. */
    JsonObject signedIn(Call call) throws Refusal {
        JsonObject user = find(records("users"), "account", String.valueOf(accountOf(call.param("token"))));
        if (user == null) {
            throw new Refusal(4011, "请先登录");
        }
        return user;
    }

    /** A user as others may see it: without the password. */
    static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** The record with this id, or null. */
    static JsonObject byId(JsonArray records, String id) {
        return find(records, "id", id);
    }

    /** An id one above the highest id of the records. */
    static int nextId(JsonArray records) {
        int max = 0;
        for (JsonElement record : records) {
            JsonElement id = record.getAsJsonObject().get("id");
            if (id != null) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** The rows from firstRow, at most listRows (10 when not given). */
    static JsonArray page(JsonArray rows, Call call) {
        int first = Math.max(0, call.intParam("firstRow", 0));
        int size = call.intParam("listRows", 10);
        JsonArray page = new JsonArray();
        for (int i = first; i < rows.size() && page.size() < size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.getOrDefault(path, routes.get(path.substring(0, path.lastIndexOf('/') + 1)));
            if (route == null) {
                status = 404;
                body = "";
            } else {
                Call call = read(exchange);
                Object result;
                synchronized (this) {
                    result = route.answer(call);
                }
                if (result instanceof byte[]) {
                    bytes(exchange, (byte[]) result);
                    return;
                }
                body = envelope(0, 2000, result);
            }
        } catch (Refusal refusal) {
            body = envelope(1, refusal.errorCode, refusal.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void bytes(HttpExchange exchange, byte[] bytes) throws IOException {
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String envelope(int returnCode, int errorCode, Object result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("returnCode", returnCode);
        envelope.addProperty("errorCode", String.valueOf(errorCode));
        envelope.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        return envelope.toString();
    }

    private Call read(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else {
            call.text = new String(body, StandardCharsets.UTF_8);
        }
        return call;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
