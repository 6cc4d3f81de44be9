// Stand-in for the app's own backend server (the REST host at Config.HOST), which can't be had:
// plain Java on the JDK's com.sun.net.httpserver, data kept in memory (Store), answers in the JSON
// shapes and msgId codes the app parses. Endpoints are registered per area (StartApi, AccountApi, ...)
// with on(method, "/path/{param}", handler) ("{*rest}" as the last segment takes the rest of the path);
// a later area adds its XxxApi.install(this) line below.
//   standalone: java -cp target/test-classes backend.BackendServer 8080
//   in a test:  BackendServer s = new BackendServer(0).start(); ... s.port(); s.lastVerificationCode(phone); s.stop();
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    // msgId codes the app checks (data/code/ServerCodeType.kt and the presenters)
    public static final String OK = "200";
    public static final String BAD_REQUEST = "400";
    public static final String UNAUTHORIZED = "401";   // unknown token: the app returns to login
    public static final String NOT_FOUND = "404";
    public static final String EXISTS = "601";         // e.g. phone already registered
    public static final String NO_SUCH = "602";        // e.g. phone not registered, no such data
    public static final String WRONG_CODE = "606";     // verification code wrong
    public static final String WRONG_PASSWORD = "609";
    public static final String FORBIDDEN = "403";
    public static final String TOO_SMALL = "604";       // amount below the least allowed
    public static final String NOT_ENOUGH = "607";      // balance too small
    public static final String EXPIRED = "803";         // red packet expired or all taken

    /** Answers one request: a Map (sent as JSON), a byte[] (sent as is) or null (just msgId 200). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer with that msgId and nothing else. */
    public static final class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    public static Fail fail(String code) {
        return new Fail(code);
    }

    /** {"msgId":"200", key1: value1, ...} */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> map = msgId(OK);
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static Map<String, Object> msgId(String code) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("msgId", code);
        return map;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        /** Path params if this route matches the segments, else null. */
        Map<String, String> match(String method, String[] segments) {
            boolean tail = parts[parts.length - 1].startsWith("{*");
            if (!this.method.equals(method) || (tail ? segments.length < parts.length : parts.length != segments.length)) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (tail && i == parts.length - 1) {
                    params.put(parts[i].substring(2, parts[i].length() - 1), String.join("/", Arrays.copyOfRange(segments, i, segments.length)));
                } else if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                else if (!parts[i].equals(segments[i])) return null;
            }
            return params;
        }
    }

    final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final int requestedPort;
    private HttpServer http;
    private ExecutorService pool;

    public BackendServer(int port) {
        this.requestedPort = port;
        StartApi.install(this);
        AccountApi.install(this);
        SquareApi.install(this);
        ContactsApi.install(this);
        ProfileApi.install(this);
        WalletApi.install(this);
        FindApi.install(this);
        FilesApi.install(this);
        OutsideApi.install(this);
    }

    /** Registers a handler; pattern segments in braces are path params ("/user/profile/{uid}"). */
    public BackendServer on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    private static BackendServer shared;

    /** One server for a whole test run (Robolectric's sandboxes leave this package to the system class loader). */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) shared = new BackendServer(0).start();
        return shared;
    }

    public synchronized BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        log("listening on " + url());
        com.netease.nimlib.server.ChatCloud.storage(url());   // the chat cloud's stored files are served here (FilesApi)
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        log("stopped");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address to give the app (its setting telradex.host). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last verification code sent to this phone (the real server sends it by SMS), or null. */
    public String lastVerificationCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** Publishes the Android release that the version check announces (before this: the caller's own version). */
    public void publishRelease(String version, String sizeMb, String url, boolean force, String... notes) {
        synchronized (store) {
            store.release = new Store.Release(version, sizeMb, url, force, notes);
        }
    }

    /** The operator books money into an account's wallet (the payment service's notice can't reach this stand-in). */
    public void credit(String phone, double money) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account " + phone);
            store.book(a, Math.round(money * 100), 1, "充值", null, null);
        }
    }

    /** The operator makes an account a member for some days (the payment service's notice can't reach this stand-in). */
    public void makeMember(String phone, int days) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account " + phone);
            a.lv = 1;
            a.vipUntil = System.currentTimeMillis() + days * WalletApi.DAY;
        }
    }

    /** The operator makes an account a channel agent (by contract: nothing the app sends sets it). */
    public void makeAgent(String phone) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account " + phone);
            a.isAgent = true;
        }
    }

    /** The operator books spread income (invitees' payments: the payment service's notice can't reach this stand-in). */
    public void creditIncome(String phone, double money) {
        synchronized (store) {
            Store.Account a = store.byPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account " + phone);
            a.profitCents += Math.round(money * 100);
            store.area(ProfileApi.State.class).income.computeIfAbsent(a.uid, k -> new ArrayList<>())
                    .add(new long[] {Math.round(money * 100), System.currentTimeMillis()});
        }
    }

    /** The operator reads the suggestions and reports users sent, oldest first. */
    public List<Map<String, Object>> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.area(ProfileApi.State.class).feedback);
        }
    }

    /** The operator adds a topic to the square's catalogue (with suggested labels); returns its topic_id. */
    public int addTopic(String topic, String image, String... labels) {
        synchronized (store) {
            return SquareApi.addTopic(store, topic, image, labels);
        }
    }

    /** The operator adds a GIF to the GIF search stand-in's catalogue (OutsideApi), found by its tags. */
    public void addGif(String gifUrl, String stillUrl, float ratio, String... tags) {
        synchronized (store) {
            OutsideApi.addGif(store, gifUrl, stillUrl, ratio, tags);
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String rawPath = ex.getRequestURI().getRawPath();
        String[] segments = rawPath.replaceAll("^/+|/+$", "").split("/", -1);
        for (int i = 0; i < segments.length; i++) segments[i] = decode(segments[i].replace("+", "%2B"));

        Route route = null;
        Map<String, String> pathParams = null;
        int fewestParams = Integer.MAX_VALUE;
        for (Route r : routes) {   // a literal segment wins over a {param}, which wins over a {*rest}
            Map<String, String> p = r.match(method, segments);
            int weight = p == null ? 0 : p.size() + (r.parts[r.parts.length - 1].startsWith("{*") ? 100 : 0);
            if (p != null && weight < fewestParams) {
                route = r;
                pathParams = p;
                fewestParams = weight;
            }
        }

        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        Object answer;
        if (route == null) {
            log("no handler for " + method + " " + rawPath);
            status = 404;
            answer = msgId(NOT_FOUND);
        } else {
            Call call = new Call(ex, method, pathParams, body);
            try {
                synchronized (store) {
                    answer = route.handler.handle(call);
                }
                if (answer == null) answer = ok();
                status = call.status;
            } catch (Fail f) {
                answer = msgId(f.code);
                status = call.status;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = msgId("500");
            }
        }

        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            log(method + " " + rawPath + " -> " + out.length + " bytes");
        } else {
            out = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            log(method + " " + rawPath + " -> " + ((Map<?, ?>) answer).get("msgId"));
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request as the handlers see it. */
    public final class Call {
        public final String method;
        private final HttpExchange ex;
        private final Map<String, String> pathParams;
        private final Map<String, String> params = new HashMap<>();
        private final byte[] body;
        private int status = 200;

        Call(HttpExchange ex, String method, Map<String, String> pathParams, byte[] body) {
            this.ex = ex;
            this.method = method;
            this.pathParams = pathParams;
            this.body = body;
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) params.put(decode(pair), "");
                else params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        public String path(String name) {
            return pathParams.get(name);
        }

        /** A path param that must be an integer (else 400). */
        public int pathInt(String name) {
            try {
                return Integer.parseInt(path(name));
            } catch (NumberFormatException e) {
                throw fail(BAD_REQUEST);
            }
        }

        /** A form field (POST/PUT) or query parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be present and not empty (else 400). */
        public String require(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw fail(BAD_REQUEST);
            return v;
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public byte[] body() {
            return body;
        }

        /** The body as a JSON object (else 400). */
        @SuppressWarnings("unchecked")
        public Map<String, Object> json() {
            try {
                return (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw fail(BAD_REQUEST);
            }
        }

        /** A form field or query parameter that must be a number (else 400). */
        public double number(String name) {
            try {
                return Double.parseDouble(require(name));
            } catch (NumberFormatException e) {
                throw fail(BAD_REQUEST);
            }
        }

        /** A number parameter, or the fallback when it is missing or empty. */
        public int intParam(String name, int fallback) {
            String v = param(name);
            return v == null || v.isEmpty() ? fallback : (int) number(name);
        }

        /** A time cursor (ms) from a query parameter; missing, empty or 0 means "from now". */
        public long cursor(String name) {
            String v = param(name);
            long t = v == null || v.isEmpty() ? 0 : (long) number(name);
            return t <= 0 ? Long.MAX_VALUE : t;
        }

        /** The account whose token came in the "token" header (else 401). */
        public Store.Account user() {
            Store.Account a = store.byToken(header("token"));
            if (a == null) throw fail(UNAUTHORIZED);
            return a;
        }

        public Store store() {
            return store;
        }

        /** Sets the HTTP status of the answer (200 unless set; the app's own calls read msgId instead). */
        public void status(int status) {
            this.status = status;
        }

        /** Sets a header of the answer. */
        public void respondHeader(String name, String value) {
            ex.getResponseHeaders().set(name, value);
        }

        public BackendServer server() {
            return BackendServer.this;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        log("point the app at it with -Dtelradex.host=" + server.url());
    }
}
