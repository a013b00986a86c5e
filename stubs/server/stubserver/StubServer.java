// Stand-in for the app's REST server (not part of the app): a small working replacement with
// in-memory state, run as its own process on a loopback port:
//   java -cp <classes> stubserver.StubServer <port>
// The app reaches it through the system property uniuni.api.url=http://127.0.0.1:<port>/api.
// This file holds the HTTP plumbing: request parsing (query, url-encoded and multipart bodies),
// the route table and the JSON/error replies.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** An error reply: the HTTP status is repeated as "code" in the body. */
    static final class Err extends RuntimeException {
        final int status;
        final String field, code;

        Err(int status, String message) { this(status, message, null, null); }

        Err(int status, String message, String field, String code) {
            super(message);
            this.status = status;
            this.field = field;
            this.code = code;
        }
    }

    /** A non-JSON reply (uploaded files, media, playlists). */
    static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) { this.type = type; this.data = data; }
    }

    /** One parsed request: path groups, query, form fields (url-encoded or multipart), files, raw body. */
    static final class Req {
        String method, path, token;
        String[] g;
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body = new byte[0];

        /** A form field, else a query parameter, else null. */
        String p(String k) {
            String v = form.get(k);
            return v != null ? v : query.get(k);
        }

        String p(String k, String def) {
            String v = p(k);
            return v != null ? v : def;
        }

        /** A number truncated to a long; def when absent or empty. */
        long num(String k, long def) {
            Double v = dbl(k);
            return v == null ? def : (long) (double) v;
        }

        Double dbl(String k) {
            String v = p(k);
            try {
                return v == null || v.isEmpty() ? null : Double.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Err(400, "invalid " + k, k, "invalid");
            }
        }

        double needDbl(String k) {
            Double v = dbl(k);
            if (v == null) throw new Err(400, k + " is required", k, "missing");
            return v;
        }

        boolean bool(String k) { return "true".equalsIgnoreCase(p(k)); }

        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Err(400, k + " is required", k, "missing");
            return v;
        }

        long id(int group) {
            try {
                return Long.parseLong(g[group]);
            } catch (NumberFormatException e) {
                throw new Err(404, "not found");
            }
        }
    }

    /** Access needed by a route: none, a valid token, or a token of a user allowed to write. */
    enum Auth { NONE, USER, WRITE }

    interface Handler {
        Object handle(Store d, Req r, Store.User u);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Auth auth;
        final Handler h;

        Route(String method, String path, Auth auth, Handler h) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.h = h;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)"),
        PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final byte[] HEAD_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

    private final List<Route> routes = new ArrayList<>();
    final String base;
    Store store;

    StubServer(int port) {
        base = "http://127.0.0.1:" + port;
        store = new Store(base);
    }

    void on(String method, String path, Auth auth, Handler h) {
        routes.add(new Route(method, path, auth, h));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8000");
        StubServer s = new StubServer(port);
        Routes.install(s);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        http.createContext("/", s::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        System.out.println("stub server listening on " + s.base + " (api base " + s.base + "/api)");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = parse(ex);
            out = dispatch(r);
        } catch (Err e) {
            status = e.status;
            Map<String, Object> body = Json.obj("code", e.status, "message", e.getMessage());
            if (e.field != null) {
                body.put("errors", List.of(Json.obj("field", e.field, "code", e.code)));
            }
            out = body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Json.obj("code", 500, "message", String.valueOf(e));
        }
        byte[] data;
        String type;
        if (out instanceof Raw) {
            data = ((Raw) out).data;
            type = ((Raw) out).type;
        } else {
            data = Json.write(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(data);
        }
    }

    private Object dispatch(Req r) {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method) && !(rt.method.equals("GET") && r.method.equals("HEAD"))) continue;
            r.g = new String[m.groupCount() + 1];
            for (int k = 0; k <= m.groupCount(); k++) r.g[k] = m.group(k);
            synchronized (this) {
                Store.User u = null;
                if (rt.auth != Auth.NONE) {
                    u = store.byToken(r.token);
                    if (u == null) throw new Err(401, "invalid access token");
                    if (rt.auth == Auth.WRITE && u.status.equals("suspended")) {
                        throw new Err(403, "writing is suspended for this account");
                    }
                }
                return rt.h.handle(store, r, u);
            }
        }
        throw new Err(pathKnown ? 405 : 404, pathKnown ? "method not allowed" : "no such endpoint " + r.path);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        // The app's base URL ends in /api; files and media are served from the root.
        if (path.startsWith("/api/")) path = path.substring(4);
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        r.path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        r.token = ex.getRequestHeaders().getFirst("X-Access-Token");
        decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(r.body, StandardCharsets.UTF_8), r.form);
        } else if (ct.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(ct);
            if (!m.find()) throw new Err(400, "multipart without boundary");
            multipart(r, m.group(1));
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // A field sent twice keeps its last value (the video post sends "anonymous" twice).
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body: parts with a filename go to files, the others to form (UTF-8). */
    private static void multipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, HEAD_END, start);
            int next = indexOf(b, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, end));
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) r.files.put(name.group(1), content);
                else r.form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
