/*
 * Stand-in for the app's backend server (it can't be had): a plain JDK HTTP server with in-memory
 * state. Every request is a form POST whose api_code names the operation; each part of the app
 * registers its operations (see AccountOps and the other *Ops classes). Answers have the shape
 * lib.frame.module.http.DefaultHttpResult parses: {"code":0,"msg":"","results":...}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** An operation: answers the call's results, or throws a Refusal. */
    public interface Op {
        Object run(Call call) throws Refusal;
    }

    /** A refused call: its code and message go back to the app. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its form parameters and the user its token names. */
    public class Call {
        public final Map<String, String> params;
        public final JsonObject user;

        Call(Map<String, String> params) {
            this.params = params;
            this.user = users.byToken(params.get("user_token"));
        }

        public String param(String name) throws Refusal {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(1003, "缺少参数 " + name);
            }
            return value;
        }

        public String param(String name, String defaultValue) {
            String value = params.get(name);
            return value == null ? defaultValue : value;
        }

        public int intParam(String name, int defaultValue) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }

        /** The signed-in user; refused with code 1001 (login no longer valid) when there is none. */
        public JsonObject requireUser() throws Refusal {
            if (user == null) {
                throw new Refusal(1001, "请先登录");
            }
            return user;
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Op> ops = new HashMap<>();
    private final Random random = new Random();
    public final Users users = new Users();
    /** Codes sent by SMS or e-mail, by "phone:<number>" or "email:<address>", for tests to read. */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** The latest client version on offer (a VersionInfo), or null. */
    public JsonObject latestVersion;
    /** Uploaded and served files, by key: the upload endpoint fills it, /files/<key> serves it. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The upload tokens the config handed out and not expired; Qiniu refuses an upload with another. */
    public final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    /** The other records, by table name; a record has the fields of the app's bean for it. */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> ids = new HashMap<>();
    public final Payments payments = new Payments(this);

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/files/", this::serveFile);
        new AccountOps(this);
        new PayOps(this);
        new HomeOps(this);
        new TaskOps(this);
        new ProductOps(this);
        new PersonalOps(this);
        new SettingOps(this);
        new MessageOps(this);
    }

    /** The records of a table, created empty on first use. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The next id of a table: 1, 2, 3... */
    public long nextId(String name) {
        long id = ids.getOrDefault(name, 0L) + 1;
        ids.put(name, id);
        return id;
    }

    /** The page'th page (from 1) of size records. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** Starts on 127.0.0.1 at the port, or a free one for 0. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void register(String apiCode, Op op) {
        ops.put(apiCode, op);
    }

    /** The operation registered for the api_code so far, or null (for an *Ops class that handles only some of its calls and hands on the rest). */
    public Op op(String apiCode) {
        return ops.get(apiCode);
    }

    public void addContext(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    public String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            upload(exchange, type.substring(type.indexOf("boundary=") + 9));
            return;
        }
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        Op op = ops.get(params.get("api_code"));
        try {
            if (op == null) {
                throw new Refusal(404, "未知的接口 " + params.get("api_code"));
            }
            answer.add("results", GSON.toJsonTree(op.run(new Call(params))));
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
        } catch (Refusal refusal) {
            answer.addProperty("code", refusal.code);
            answer.addProperty("msg", refusal.getMessage());
            answer.addProperty("userMsg", refusal.getMessage());
        }
        reply(exchange, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /**
     * The Qiniu upload form: fields token, key and file; answers {"key":..., "hash":...}, or 401 for
     * a token not in uploadTokens.
     */
    private void upload(HttpExchange exchange, String boundary) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, byte[]> fields = Multipart.parse(body, boundary);
        // Only membership in uploadTokens is checked, and tokens are never removed. Qiniu also
        // refuses a token whose policy deadline has passed, so an old token still works here.
        if (!fields.containsKey("token") || !uploadTokens.contains(new String(fields.get("token"), StandardCharsets.UTF_8))) {
            byte[] refusal = "{\"error\":\"expired token\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(401, refusal.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(refusal);
            }
            return;
        }
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : newToken();
        files.put(key, fields.get("file"));
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        // Qiniu answers the hash of the content as its own etag. Here it is the hex of
        // Arrays.hashCode, so it will not match a Qiniu hash of the same bytes.
        answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(fields.get("file"))));
        reply(exchange, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private synchronized void serveFile(HttpExchange exchange) throws IOException {
        byte[] file = files.get(URLDecoder.decode(exchange.getRequestURI().getPath().substring("/files/".length()), StandardCharsets.UTF_8));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply(exchange, file, "application/octet-stream");
    }

    public static void reply(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The registered users; a user is a JsonObject with the fields of the app's UserInfo. */
    public static class Users {
        final List<JsonObject> all = new ArrayList<>();
        private int nextId = 1;

        public JsonObject byToken(String token) {
            for (JsonObject user : all) {
                if (token != null && token.equals(str(user, "userToken"))) {
                    return user;
                }
            }
            return null;
        }

        public JsonObject byId(String userId) {
            for (JsonObject user : all) {
                if (str(user, "userId").equals(userId)) {
                    return user;
                }
            }
            return null;
        }

        /** By phone number, e-mail or user id. */
        public JsonObject byAccount(String account) {
            for (JsonObject user : all) {
                if (account.equals(str(user, "phone")) || account.equals(str(user, "email")) || account.equals(str(user, "userId"))) {
                    return user;
                }
            }
            return null;
        }

        public List<JsonObject> all() {
            return all;
        }

        public JsonObject create(String nickname) {
            JsonObject user = new JsonObject();
            int id = nextId++;
            user.addProperty("id", id);
            user.addProperty("userId", String.valueOf(10000 + id));
            user.addProperty("nickname", nickname);
            user.addProperty("nickName", nickname);
            user.addProperty("displayName", nickname);
            user.addProperty("registerDate", System.currentTimeMillis());
            all.add(user);
            return user;
        }
    }

    public static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A copy of the user for answers: without the password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
