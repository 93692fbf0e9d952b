// Stand-in for the app's and the news SDK's backend servers (api.demo.example, api.vendor.example, ...), which
// can't be had here. One in-process server for the whole JVM on 127.0.0.1:443 (https) and :80 (http); the JVM is
// pointed at it by settings only (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore; see pom.xml). Every answer is
// computed from the request and the in-memory State (seeded from the files in stubs/server/seed/).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One request as the handlers see it. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** An answer: HTTP status, body and its content type. */
    public static final class Reply {
        public final int status;
        public final byte[] body;
        public final String contentType;

        public Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("ErrorMsg", message);
            return json(status, o);
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static StandInServer instance;

    public final State state;
    /** Handlers by path key: the app's "Module/Controller/method" or the SDK's path prefix ("/v3/config"). */
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Every request seen, as "METHOD scheme://host/path", for tests to check. */
    public final List<String> seen = new CopyOnWriteArrayList<>();
    private HttpsServer https;
    private HttpServer http;

    private StandInServer(State state) {
        this.state = state;
    }

    /** Starts the one server of this JVM (or returns it), with the seed data loaded. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            StandInServer server = new StandInServer(State.load());
            MeiteApi.register(server);
            AccountApi.register(server);
            ScaleMemberApi.register(server);
            HomeApi.register(server);
            CircleApi.register(server);
            DealsApi.register(server);
            NewsApi.register(server);
            NewsReadApi.register(server);
            server.listen();
            instance = server;
        }
        return instance;
    }

    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    private void listen() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standIn.keyStore", "target/stand-in.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Conscrypt, not SunJSSE: Robolectric installs Conscrypt first, and SunJSSE's server side then fails.
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", this::answer);
        https.start();
        http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = read(ex);
            seen.add(req.method + " " + (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http")
                    + "://" + req.host + req.path);
            Handler handler = find(req.path);
            reply = handler == null ? Reply.error(404, "no such method: " + req.path) : handler.handle(req);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** The app's URLs are /{version}/{Module}/{Controller}/{method}; the SDK's are matched by path prefix. */
    private Handler find(String path) {
        String[] parts = path.replaceAll("^/+", "").split("/");
        if (parts.length >= 4) {
            Handler h = routes.get(parts[1] + "/" + parts[2] + "/" + parts[3]);
            if (h != null) return h;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.startsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : routes.get(best);
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.host = ex.getRequestHeaders().getFirst("Host");
        req.path = ex.getRequestURI().getRawPath();
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(req.body, type, req.params, req.files);
        }
        return req;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
