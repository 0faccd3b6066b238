/*
 * Serves the open-API gateway and buyer registration from one HTTP server on loopback, answering
 * every method from the data bundled in standin.json rather than from live shop records, and
 * keeping sessions only in this process's memory, so they are lost when it stops.
 */
package com.youzan.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop servers (open-API gateway, H5 buyer registration), which can't be had.
 * One small HTTP server on loopback that serves the endpoints the SDK calls from the data file
 * {@code standin.json}: it checks the md5 request signature with the app secret, issues sessions,
 * and answers in the envelopes the SDK parses. Tests and the example start it in-process; it also
 * runs alone: {@code StandIn [port]}.
 */
public final class StandIn {

    /** Error codes of the stand-in's own choice, beside the SDK's QueryError.CODE_SERVER_ERROR. */
    public static final int CODE_BAD_SIGN = 40002;
    public static final int CODE_NOT_FOUND = 40004;
    public static final int CODE_SERVER_ERROR = 10500;

    /** One open-API method: params in, the "response" object out. */
    public interface Api {
        Object answer(Request request) throws ApiError;
    }

    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Request {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final HttpExchange exchange;

        Request(Map<String, String> params, Map<String, byte[]> files, HttpExchange exchange) {
            this.params = params;
            this.files = files;
            this.exchange = exchange;
        }

        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(CODE_NOT_FOUND, "missing parameter " + name);
            }
            return value;
        }
    }

    public final JSONObject data;
    final Map<String, Api> apis = new HashMap<>();
    /** session id -> buyer's user id */
    final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
    private final HttpServer server;

    private StandIn(int port) throws IOException, JSONException {
        data = new JSONObject(read(StandIn.class.getResourceAsStream("/standin.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/gw/entry/", exchange -> gateway(exchange, pathMethod(exchange)));
        server.createContext("/api/entry", exchange -> gateway(exchange, null));
        server.createContext("/v2/buyer/kdtunion/index.json", this::register);
        WebApis.register(this);
        PayApis.register(this);
        HybridApis.register(this); // after WebApis: its kdt.item.get falls back to WebApis' items
        server.start();
    }

    /** Starts on a free loopback port (0) or the given one. */
    public static StandIn start(int port) throws IOException, JSONException {
        return new StandIn(port);
    }

    /** Hook for the other stand-in files: an endpoint outside the gateway. */
    void context(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in listening on " + standIn.origin());
    }

    // ---- endpoints

    /** POST /v2/buyer/kdtunion/index.json: {code,msg,data:{youzan_user_id}} plus a session cookie. */
    private void register(HttpExchange exchange) throws IOException {
        Request request = parse(exchange);
        JSONObject reply = new JSONObject();
        try {
            checkSign(request.params);
            String userId = request.params.get("user_id");
            if (userId == null || userId.isEmpty() || "null".equals(userId)) {
                throw new ApiError(CODE_SERVER_ERROR, CODE_SERVER_ERROR + " user_id is required");
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionId, userId);
            exchange.getResponseHeaders().add("Set-Cookie", "session_id=" + sessionId + "; Path=/");
            reply.put("code", 0).put("msg", "ok")
                    .put("data", new JSONObject().put("youzan_user_id", "yz_" + userId));
        } catch (ApiError e) {
            put(reply, "code", e.code);
            put(reply, "msg", e.getMessage());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, reply.toString());
    }

    /** The gateway: checks the signature and the method, answers {response} or {error_response}. */
    private void gateway(HttpExchange exchange, String pathMethod) throws IOException {
        Request request = parse(exchange);
        String method = request.params.get("method");
        JSONObject reply = new JSONObject();
        try {
            checkSign(request.params);
            Api api = method == null ? null : apis.get(method);
            if (api == null || (pathMethod != null && !pathMethod.equals(method))) {
                throw new ApiError(CODE_NOT_FOUND, "unknown method " + method);
            }
            reply.put("response", api.answer(request));
        } catch (ApiError e) {
            put(reply, "error_response", new JSONObject(errorMap(e)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, reply.toString());
    }

    private static Map<String, Object> errorMap(ApiError e) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", e.code);
        map.put("msg", e.getMessage());
        return map;
    }

    /** /gw/entry/a.b/1.0.0/c -> a.b.c */
    private static String pathMethod(HttpExchange exchange) {
        String[] parts = exchange.getRequestURI().getPath().substring("/gw/entry/".length()).split("/");
        return parts.length == 3 ? parts[0] + "." + parts[2] : null;
    }

    // ---- signature

    /** sign = lower-case md5 of secret + sorted key+value pairs (sign left out) + secret. */
    void checkSign(Map<String, String> params) throws ApiError {
        String appId = params.get("app_id");
        String secret = appId == null ? null : data.optJSONObject("apps").optString(appId, null);
        if (secret == null || params.get("sign") == null || !params.get("sign").equals(sign(params, secret))) {
            throw new ApiError(CODE_BAD_SIGN, "invalid sign");
        }
    }

    static String sign(Map<String, String> params, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(secret);
        for (String key : keys) {
            sb.append(key).append(params.get(key));
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP plumbing

    static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, params);
        }
        byte[] body = readBytes(exchange.getRequestBody());
        form(new String(body, StandardCharsets.UTF_8), params);
        return new Request(params, files, exchange);
    }

    private static void form(String text, Map<String, String> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }
}
