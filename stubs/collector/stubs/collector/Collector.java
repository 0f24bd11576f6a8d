package stubs.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the tracking (yi13n YQL insert and geo beacon), telemetry, crash-report, AppGraph,
 * HockeyApp and Flurry servers: one plain HTTP collector on 127.0.0.1 (port from the system
 * property {@code ecstore.collector.port}, 8091 by default). It accepts every request and records
 * it, so that a run or a test can read what arrived. It answers 200 with "{}", or with the reply
 * that was given for the request's path by {@link #reply}.
 */
public final class Collector {
    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private static final List<Request> received = new ArrayList<>();
    private static final Map<String, Object[]> replies = new LinkedHashMap<>();
    private static HttpServer server;

    private Collector() {
    }

    /** Starts the collector once; a port already taken by an earlier start is tolerated. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("ecstore.collector.port", 8091);
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            s.createContext("/", Collector::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
        } catch (BindException e) {
            // an earlier start in this JVM holds the port
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers requests whose path starts with pathPrefix with this status and body. */
    public static synchronized void reply(String pathPrefix, int status, String body) {
        replies.put(pathPrefix, new Object[] {status, body});
    }

    /** A copy of what has arrived so far, oldest first. */
    public static synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    /** The requests whose path starts with pathPrefix. */
    public static List<Request> received(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Waits until a request whose path starts with pathPrefix has arrived; returns the first one or null. */
    public static Request await(String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Request> hits = received(pathPrefix);
            if (!hits.isEmpty()) {
                return hits.get(0);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static synchronized void clear() {
        received.clear();
        replies.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        String path = ex.getRequestURI().getRawPath();
        Object[] reply = new Object[] {200, "{}"};
        synchronized (Collector.class) {
            received.add(new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), headers,
                    body.toByteArray()));
            for (Map.Entry<String, Object[]> r : replies.entrySet()) {
                if (path.startsWith(r.getKey())) {
                    reply = r.getValue();
                }
            }
        }
        byte[] out = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders((Integer) reply[0], out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
