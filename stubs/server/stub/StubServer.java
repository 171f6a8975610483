package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to (portal, ads, stats), on this machine. The app's
 * hosts go through constant.Url.to, which, with -Dportal.host=http://127.0.0.1:PORT, turns
 * http://some.host/path into http://127.0.0.1:PORT/some.host/path: this server dispatches on that
 * first path segment to the handler routed for the host.
 */
public class StubServer {

    static {
        // The JDK's server closes a connection idle for 30 s, while the app's OkHttp client keeps
        // one for 5 min and, retrying none, fails a request sent on one closed meanwhile.
        System.setProperty("sun.net.httpserver.idleInterval", "600");
    }

    private final HttpServer server;
    private final Map<String, HttpHandler> routes = new HashMap<>();
    private HttpHandler fallback;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
    }

    /** Routes requests for the given original host (as the code names it) to the handler. */
    public StubServer route(String host, HttpHandler handler) {
        routes.put(host, handler);
        return this;
    }

    /** Handles requests for every host that has no route of its own. */
    public StubServer fallback(HttpHandler handler) {
        fallback = handler;
        return this;
    }

    public String start() {
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("portal.host", base);
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = path.length() > 1 ? path.substring(1).split("/", 2)[0] : "";
        HttpHandler h = routes.containsKey(host) ? routes.get(host) : fallback;
        try {
            if (h == null) {
                send(ex, 404, "text/plain", ("no route for " + host).getBytes("UTF-8"));
            } else {
                h.handle(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** The request's path after the host segment, starting with "/". */
    public static String pathOf(HttpExchange ex) {
        String[] parts = ex.getRequestURI().getPath().substring(1).split("/", 2);
        return parts.length > 1 ? "/" + parts[1] : "/";
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The request's query, decoded, as name to value ("" for a name without one). */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return q;
    }

    /** Answers 200 with the text as UTF-8. */
    public static void send(HttpExchange ex, String type, String text) throws IOException {
        send(ex, 200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
        ex.close();
    }
}
