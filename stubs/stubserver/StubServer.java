/*
 * Stand-in server for every host the app and its Twitter library call (feeds, scores, tables,
 * alerts, notification details, Twitter 1.1 and its OAuth steps), for runs and tests without a
 * network. Plain JDK HTTP server on a loopback port: requests arrive as plain HTTP with their
 * original Host header (the "stubs.server" setting) and are routed by host and path. Answers are
 * worked out from a content folder (stubs/content); alert preferences, device tokens and Twitter
 * statuses are kept in memory while it runs.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Feeds mFeeds;
    private final Alerts mAlerts;
    private final Twitter mTwitter;

    private StubServer(File contentDir, int port) throws Exception {
        mFeeds = new Feeds(contentDir);
        mAlerts = new Alerts(contentDir, mFeeds);
        mTwitter = new Twitter(contentDir);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on the given content folder; port 0 takes a free port. */
    public static StubServer start(File contentDir, int port) {
        try {
            return new StubServer(contentDir, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("bad content in " + contentDir, e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Runs the server alone: args = content dir (default stubs/content), port (default 8080). */
    public static void main(String[] args) {
        File dir = new File(args.length > 0 ? args[0] : "stubs/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StubServer server = start(dir, port);
        System.out.println("stub server on 127.0.0.1:" + server.getPort() + " serving " + dir);
    }

    private Res route(Req r) throws Exception {
        // Requests are told apart only by the Host header's exact name. Any host not named here
        // gets the feeds answers, unlike the network, where an unknown host would not resolve at
        // all.
        switch (r.host) {
            case "api.twitter.com":
                return mTwitter.route(r);
            case "api.espn.com":
                return r.path.startsWith("/alerts/") ? mAlerts.route(r) : mFeeds.route(r);
            default:
                return mFeeds.route(r);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                res = route(req);
            }
            if (res == null) {
                res = Res.json(404, new JSONObject().put("error", "no such resource: " + req.host + req.path));
            }
        } catch (Exception e) {
            res = Res.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        if (res.location != null) {
            ex.getResponseHeaders().set("Location", res.location);
        }
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    // Content files

    static String readText(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    static JSONObject readObject(File dir, String name) throws Exception {
        return new JSONObject(readText(dir, name));
    }

    static JSONArray readArray(File dir, String name) throws Exception {
        return new JSONArray(readText(dir, name));
    }

    /** One request: host without port, decoded path, query, form body and OAuth header values. */
    static final class Req {
        final String method;
        final String host;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, String> oauth = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = uri.getHost() != null ? uri.getHost() : "";
            }
            int colon = host.indexOf(':');
            this.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase(Locale.US);
            path = uri.getPath() != null ? uri.getPath() : "/";
            parse(uri.getRawQuery(), query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8), form);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("OAuth ")) {
                for (String part : auth.substring(6).split(",")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        String value = part.substring(eq + 1).trim();
                        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        oauth.put(part.substring(0, eq).trim(), decode(value));
                    }
                }
            }
        }

        /** A value from the query, else the form body, else the OAuth header; null if absent. */
        String param(String name) {
            String v = query.get(name);
            if (v == null) {
                v = form.get(name);
            }
            return v != null ? v : oauth.get(name);
        }

        long longParam(String name, long def) {
            try {
                return Long.parseLong(param(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        int intParam(String name, int def) {
            return (int) longParam(name, def);
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                into.put(decode(eq >= 0 ? pair.substring(0, eq) : pair), eq >= 0 ? decode(pair.substring(eq + 1)) : "");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One answer. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;
        String location;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(Object json) {
            return json(200, json);
        }

        static Res json(int code, Object json) {
            return text(code, "application/json; charset=utf-8", json.toString());
        }

        static Res text(int code, String type, String text) {
            return new Res(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Res redirect(String location) {
            Res res = new Res(302, null, new byte[0]);
            res.location = location;
            return res;
        }
    }
}
