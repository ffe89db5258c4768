// Stand-in for the app's backend servers (api.example, ad-web.example, service.example, web.example,
// web.app.example, api.practice.example, appbg.example) plus the cloud upload store (upload.example)
// and the CC video service (video.example). Every answer is computed from State (seed.json + what
// the app sent). Listens on port 80 of the address stubs/hosts gives api.example (127.0.0.1); every host name maps there.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class Backend {
    public static final Gson GSON = new Gson();
    /** Holds the running server's reset action, so that a copy of this class in another class loader (Robolectric sandbox) reuses it. */
    private static final String RUNNING = "standin.backend.reset";
    private static Backend instance;

    /** One endpoint: answers a JsonObject (sent as the JSON envelope) or a Raw. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** A non-JSON answer: bytes with a content type and an HTTP code. */
    public static class Raw {
        final int code;
        final String type;
        final byte[] body;

        public Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Raw text(String type, String s) {
            return new Raw(200, type + ";charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its host, path, merged query and form params, body; and the state to answer from. */
    public static class Req {
        public String method, host, path;
        public Map<String, String> params = new HashMap<String, String>();
        public byte[] body;
        public State s;

        public String str(String k) {
            return params.get(k);
        }

        public int num(String k, int def) {
            String v = params.get(k);
            try {
                return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user the app names with userId/user_id (AsyncHttpClientWrapper.getParams), or null. */
        public State.User user() {
            State.User u = s.user(num("userId", 0));
            return u != null ? u : s.user(num("user_id", 0));
        }
    }

    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final Map<String, Api> prefixes = new HashMap<String, Api>();
    private Api uploadHost;
    private HttpServer server;
    private Runnable remoteReset;
    State state;

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Handles every path that starts with the first segment given, e.g. "audio/". */
    public void prefix(String firstSegment, Api api) {
        prefixes.put(firstSegment, api);
    }

    /** Handles every request to the upload host (upload.example). */
    public void uploadHost(Api api) {
        uploadHost = api;
    }

    public static synchronized Backend start() {
        if (instance != null)
            return instance;
        Backend b = new Backend();
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Runnable) {
            b.remoteReset = (Runnable) running;
        } else {
            try {
                b.state = State.load();
                CoreApi.register(b);
                InfoApi.register(b);
                MeApi.register(b);
                JJApi.register(b);
                MediaApi.register(b);
                // OldApi: endpoints of the old screens (com/jalrodex/ad/jijing/main/**).
                OldApi.register(b);
                // SO_REUSEADDR is on by default for the JDK's server sockets; while another process
                // holds the port (another build's tests on this machine) wait for it, 2 minutes at most.
                for (long end = System.currentTimeMillis() + 120000; b.server == null; ) {
                    try {
                        b.server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.example"), 80), 50);
                    } catch (java.net.BindException e) {
                        if (System.currentTimeMillis() > end)
                            throw e;
                        Thread.sleep(500);
                    }
                }
                b.server.createContext("/", b::handle);
                b.server.start();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in backend cannot listen on port 80", e);
            }
            System.getProperties().put(RUNNING, (Runnable) b::reset);
        }
        instance = b;
        return b;
    }

    /** Reloads the seed state and forgets everything the app sent. */
    public void reset() {
        if (remoteReset != null) {
            remoteReset.run();
            return;
        }
        synchronized (this) {
            state = State.load();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in backend listening on port 80");
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":.*", "").toLowerCase();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        r.body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        Object out;
        try {
            synchronized (this) {
                r.s = state;
                Api api = r.host.startsWith("upload.") ? uploadHost : routes.get(r.path);
                if (api == null && r.path.contains("/"))
                    api = prefixes.get(r.path.substring(0, r.path.indexOf('/') + 1));
                out = api == null ? new Raw(404, "application/json;charset=UTF-8", json(fail("没有这个接口: " + r.path)))
                        : api.call(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "application/json;charset=UTF-8", json(fail("服务器错误: " + e)));
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=UTF-8", json((JsonObject) out));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        boolean head = r.method.equals("HEAD");
        ex.sendResponseHeaders(raw.code, head ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head)
                os.write(raw.body);
        }
    }

    /** JSON text with every non-ASCII character escaped, so it reads the same whatever charset the app decodes with. */
    private static byte[] json(JsonObject o) {
        String s = GSON.toJson(o);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 128)
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** An endpoint that needs the logged-in user. */
    public interface UserApi {
        JsonObject call(State.User u) throws Exception;
    }

    /** Answers for the logged-in user (userId/user_id), or fails with "请先登录". */
    public static JsonObject withUser(Req r, UserApi api) throws Exception {
        State.User u = r.user();
        return u == null ? fail("请先登录") : api.call(u);
    }

    // ---- envelope helpers (what com.net.ResponseCode reads: int status, String msg, payload at top level)

    /** {status:1, msg:"成功"} plus the given key/value pairs. */
    public static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", 1);
        if (!o.has("msg"))
            o.addProperty("msg", "成功");
        return o;
    }

    /** {status:0, msg} plus the given key/value pairs. */
    public static JsonObject fail(String msg, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }

    /** A JSON object from key/value pairs; values that are not JsonElements go through Gson. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
