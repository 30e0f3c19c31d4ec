// Stand-in of the app's events server (its API host, asset host and the outside hosts it calls),
// for tests and the start command: JDK HTTP server on a free localhost port, fed from the seed
// data in stubs/server/seed, keeping what the app posts in memory.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes: {@code api/} the API host (JSON posts, web pages), {@code assets/} the asset host,
 * {@code ext/<host>/} the outside hosts (weather, forecast, wayfinding data), {@code stub/outbox}
 * what the server would have mailed or printed.
 */
public final class StubServer {
    private static StubServer running;

    final HttpServer http;
    final String base;
    final Seed seed;
    final State state = new State();
    final Api api;
    final Pages pages;
    final Assets assets;
    final Outside outside;

    private StubServer(int port, File seedDir) throws IOException {
        seed = new Seed(seedDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        api = new Api(this);
        pages = new Pages(this);
        assets = new Assets(this);
        outside = new Outside(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server once per JVM on a free port and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new StubServer(0, Seed.findSeedDir());
        }
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The push id registered for a device (Notification/Register), or null. */
    public static synchronized String pushIdOf(String deviceId) {
        return running == null ? null : running.state.pushTokens.get(deviceId);
    }

    /** Makes Update/Major refuse app builds older than build (418, update required). */
    public static synchronized void requireAppBuild(int build) {
        running.state.requiredAppBuild = build;
    }

    /** Makes Device/Register offer the seed's languages, so setup asks for one. */
    public static synchronized void offerLanguages(boolean offer) {
        running.state.languagesAtRegister = offer;
    }

    /**
     * Sets a string of a seed module (project.json), as the event's organiser would; the next
     * setup gets it. Returns the value it had ("" when none).
     */
    public static synchronized String setSeedString(int t, int m, int id, String value) {
        String old = running.seed.string(t, m, id);
        running.seed.module(t, m).getAsJsonObject("s").addProperty(String.valueOf(id), value);
        return old;
    }

    /** Sets the system properties the app reads for its hosts (see ApiUrls). */
    public static void pointApp(String base) {
        System.setProperty("evie.apiHost", base + "api/");
        System.setProperty("evie.assetHost", base + "assets/");
        System.setProperty("evie.externalHost", base + "ext/");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        running = new StubServer(port, Seed.findSeedDir());
        System.out.println("Stand-in server at " + running.base);
        System.out.println("  -Devie.apiHost=" + running.base + "api/ -Devie.assetHost=" + running.base
                + "assets/ -Devie.externalHost=" + running.base + "ext/");
    }

    String apiBase() {
        return base + "api/";
    }

    String assetBase() {
        return base + "assets/";
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            String path = req.path;
            if (path.startsWith("api/")) {
                req.path = path.substring(4);
                reply = api.handle(req);
                if (reply == null) reply = pages.handle(req);
            } else if (path.startsWith("assets/")) {
                req.path = path.substring(7);
                reply = assets.handle(req);
            } else if (path.startsWith("ext/")) {
                req.path = path.substring(4);
                reply = outside.handle(req);
            } else if (path.equals("stub/outbox")) {
                reply = Reply.json(state.outbox());
            } else {
                reply = null;
            }
            if (reply == null) reply = Reply.notFound();
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!head && reply.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    /** One request: method, path below the host prefix, query, body and its parsed forms. */
    static final class Req {
        final String method;
        String path;
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        private JsonObject json;
        private Forms.Form form;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            path = decode(p.startsWith("/") ? p.substring(1) : p);
            query = parseQuery(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
        }

        Req(String method, String path, Map<String, String> query, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType;
        }

        /** The JSON object body; an empty object when the body is none or not JSON. */
        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                if (contentType.startsWith("application/json") || (body.length > 0 && body[0] == '{')) {
                    try {
                        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        if (e.isJsonObject()) json = e.getAsJsonObject();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
            return json;
        }

        /** Form fields and files of a url-encoded or multipart body. */
        Forms.Form form() {
            if (form == null) form = Forms.parse(contentType, body);
            return form;
        }

        /** A field from the JSON body, the form body or the query, first found; "" if none. */
        String field(String name) {
            JsonObject j = json();
            if (j.has(name) && !j.get(name).isJsonNull()) {
                JsonElement e = j.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String v = form().fields.get(name);
            if (v != null) return v;
            v = query.get(name);
            return v == null ? "" : v;
        }

        int intField(String name, int def) {
            try {
                return Integer.parseInt(field(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
