// Stand-in for the app's backend (the real one can't be had), used by the tests and the start command:
// an in-process HTTP server on a loopback port with fresh in-memory state seeded from /backend-seed.json.
package backendstub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

public final class BackendServer {
    interface Handler { Object handle(Req r) throws Exception; }

    /** verb + path; auth: token required (HTTP 401 without); kind: '1' BaseResp, '2' BaseResp2, 'R' raw body. */
    record Route(String verb, String path, boolean auth, char kind, Handler h) {}

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(String msg) { this(200, msg); }
        ApiError(int status, String msg) { super(msg); this.status = status; }
    }

    /** A handler result sent as-is (bytes with a content type), bypassing the wrappers. */
    record Blob(byte[] bytes, String type) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> exact = new HashMap<>();
    private final List<Route> prefixed = new ArrayList<>();
    final Store st;

    /** The dispatcher thread is started from a daemon thread so that it is a daemon too: a server left running never keeps the JVM alive. */
    private BackendServer(Clock clock) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        st = new Store(clock, this::log, this::url);
        UserHandlers.register(this);
        HomeHandlers.register(this);
        OrderHandlers.register(this);
        StudyHandlers.register(this);
        ExamHandlers.register(this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        Thread starter = new Thread(http::start, "backend-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("backend stand-in listening on " + url());
    }

    public static BackendServer start() { return start(Clock.systemDefaultZone()); }

    public static BackendServer start(Clock clock) {
        try {
            return new BackendServer(clock);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public List<String> log() { synchronized (log) { return new ArrayList<>(log); } }

    /** Moves the server's clock forward (e.g. past the 30-minute pay window). */
    public void advance(Duration d) { synchronized (st) { st.offset += d.toMillis(); } }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        log("backend stand-in stopped");
    }

    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** flags: first char P (public) or U (user token required), second char 1, 2 or R (wrapper). */
    void route(String spec, String flags, Handler h) {
        String[] p = spec.split(" ");
        Route r = new Route(p[0], p[1], flags.charAt(0) == 'U', flags.charAt(1), h);
        if (p[1].endsWith("/*")) prefixed.add(r); else exact.put(p[0] + " " + p[1], r);
    }

    private Route find(String verb, String path) {
        Route r = exact.get(verb + " " + path);
        if (r != null) return r;
        for (Route x : prefixed) {
            String base = x.path().substring(0, x.path().length() - 1);
            if (x.verb().equals(verb) && path.startsWith(base) && path.length() > base.length() && path.indexOf('/', base.length()) < 0) return x;
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        Route rt = find(verb, path);
        int status = 200;
        String type = "application/json; charset=utf-8", note = "";
        byte[] out;
        try {
            if (rt == null) throw new ApiError(404, "接口不存在");
            Req r = new Req(ex, rt.path());
            Object data;
            synchronized (st) {
                r.user = st.userByAuth(ex.getRequestHeaders().getFirst("Authorization"));
                if (rt.auth() && r.user == null) throw new ApiError(401, "登录已过期，请重新登录");
                data = rt.h().handle(r);
            }
            if (data instanceof Blob b) {
                out = b.bytes();
                type = b.type();
            } else if (rt.kind() == 'R') {
                out = String.valueOf(data).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                out = Store.GSON.toJson(rt.kind() == '2' ? Store.m("code", 0, "data", data, "success", true)
                        : Store.m("resp_code", "0", "data", data, "success", true, "resp_msg", "成功")).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            note = " " + e.getMessage();
            status = e.status == 200 && rt != null && rt.kind() == 'R' ? 400 : e.status;
            out = errorBody(rt == null ? '1' : rt.kind(), status == 401 ? "401" : "1", e.getMessage());
        } catch (Exception e) {
            status = 500;
            note = " " + e;
            out = errorBody(rt == null ? '1' : rt.kind(), "500", "服务器内部错误");
        }
        log(verb + " " + path + " -> " + status + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] errorBody(char kind, String code, String msg) {
        Object body = kind == '2' ? Store.m("code", Integer.parseInt(code), "data", null, "success", false, "msg", msg)
                : Store.m("resp_code", code, "data", null, "success", false, "resp_msg", msg);
        return Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    /** One request: JSON or form body, query, headers, path tail and the caller (null for guests). */
    static final class Req {
        final Headers headers;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final String tail, contentType;
        final byte[] raw;
        JsonElement body = JsonNull.INSTANCE;
        Store.User user;

        Req(HttpExchange ex, String routePath) throws IOException {
            headers = ex.getRequestHeaders();
            String path = ex.getRequestURI().getRawPath();
            tail = routePath.endsWith("/*") ? URLDecoder.decode(path.substring(routePath.length() - 1), StandardCharsets.UTF_8) : null;
            parseForm(ex.getRequestURI().getRawQuery(), query);
            raw = ex.getRequestBody().readAllBytes();
            String ct = headers.getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            String text = new String(raw, StandardCharsets.UTF_8);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                Map<String, List<String>> f = new LinkedHashMap<>();
                parseForm(text, f);
                JsonObject o = new JsonObject();
                f.forEach((k, v) -> o.addProperty(k, v.get(0)));
                body = o;
            } else if (!contentType.startsWith("multipart/") && !text.isBlank()) {
                try {
                    JsonElement e = Store.GSON.fromJson(text, JsonElement.class);
                    body = e == null ? JsonNull.INSTANCE : e;
                } catch (RuntimeException e) {
                    throw new ApiError(400, "请求体不是合法的JSON");
                }
            }
        }

        private static void parseForm(String s, Map<String, List<String>> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        JsonObject o() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

        JsonElement get(String k) {
            JsonObject o = o();
            if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k);
            List<String> q = query.get(k);
            return q == null || q.isEmpty() ? null : new JsonPrimitive(q.get(0));
        }

        Integer iOrNull(String k) {
            JsonElement e = get(k);
            if (e == null) return null;
            try {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return (int) Math.round(e.getAsDouble());
                String s = e.getAsString().trim();
                return s.isEmpty() ? null : Integer.parseInt(s);
            } catch (RuntimeException x) {
                throw new ApiError("参数格式错误：" + k);
            }
        }

        int i(String k, int def) { Integer v = iOrNull(k); return v == null ? def : v; }

        int i(String k) {
            Integer v = iOrNull(k);
            if (v == null) throw new ApiError("缺少参数：" + k);
            return v;
        }

        String s(String k) {
            JsonElement e = get(k);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        Double d(String k) {
            JsonElement e = get(k);
            try {
                return e == null ? null : e.getAsDouble();
            } catch (RuntimeException x) {
                throw new ApiError("参数格式错误：" + k);
            }
        }

        boolean b(String k, boolean def) {
            JsonElement e = get(k);
            return e == null ? def : e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()) || "1".equals(e.getAsString());
        }

        List<Integer> ints(String k) {
            JsonElement e = get(k);
            List<Integer> r = new ArrayList<>();
            try {
                if (e == null) return r;
                if (e.isJsonArray()) for (JsonElement x : (JsonArray) e) r.add(x.getAsInt());
                else for (String p : e.getAsString().split(",")) if (!p.isBlank()) r.add(Integer.parseInt(p.trim()));
            } catch (RuntimeException x) {
                throw new ApiError("参数格式错误：" + k);
            }
            return r;
        }

        List<String> qAll(String k) { return query.getOrDefault(k, List.of()); }

        String header(String k) { return headers.getFirst(k); }
    }
}
