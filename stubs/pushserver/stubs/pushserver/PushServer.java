package stubs.pushserver;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yahoo.platform.mobile.push.pdu.ConnectReq;
import com.yahoo.platform.mobile.push.pdu.ConnectRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.KeepAliveReq;
import com.yahoo.platform.mobile.push.pdu.KeepAliveRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.NotificationInd$Builder;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenReq;
import com.yahoo.platform.mobile.push.pdu.RegAppTokenRsp$Builder;
import com.yahoo.platform.mobile.push.pdu.RegDeviceIDRsp$Builder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.gcm.GcmCloud;

/**
 * Stand-in for the push service's servers, on 127.0.0.1:
 * <ul>
 * <li>TCP (system property push.tcp.port, 8092): the notification server. Frames are a 4-byte
 * big-endian length (type byte + body), a type byte and a protobuf body of the pdu classes:
 * connect, keep-alive, notification and its ack.</li>
 * <li>HTTP (push.http.port, 8093): device id registration (/reg/device/), the agent's config
 * (/config/), app tokens (/sub/), and the subscription service (/v1/public/yql, a YQL subset on
 * onepush.subscriptions and onepush.attributes); the /stage/ prefix serves the same.</li>
 * </ul>
 * send() delivers a notification to the devices subscribed to its topic: over the TCP connection
 * for "tcp" channels, through the GCM stand-in for "gcm" channels.
 */
public final class PushServer {
    static final int CONN_REQ = 1, CONN_RSP = 2, KEEP_ALIVE_REQ = 3, KEEP_ALIVE_RSP = 4,
            NOTIFICATION_IND = 5, NOTIFICATION_IND_ACK = 7;

    public static final int TCP_PORT = Integer.getInteger("push.tcp.port", 8092);
    public static final int HTTP_PORT = Integer.getInteger("push.http.port", 8093);

    private static PushServer instance;

    /** Keep-alive interval handed to devices in the config, in ms. */
    public volatile long keepAliveMillis = 300000;

    private final Wire wire = new Wire();
    private final List<String> events = new ArrayList<String>();
    private final List<String> queries = new ArrayList<String>();
    private final Map<String, String> deviceOfToken = new HashMap<String, String>();
    private final Map<String, Connection> connections = new HashMap<String, Connection>();
    private final List<Map<String, String>> subscriptions = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, String>> attributes = new HashMap<String, Map<String, String>>();
    private final Map<String, String> crumbs = new HashMap<String, String>();
    private final List<Object[]> undelivered = new ArrayList<Object[]>();
    private int deviceCount;
    private int msgID;

    private PushServer() {
    }

    /** Starts the servers once per JVM; a port already taken is left to its holder. */
    public static synchronized PushServer start() {
        if (instance == null) {
            instance = new PushServer();
            instance.listen();
        }
        return instance;
    }

    private void listen() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
            http.createContext("/", this::handleHttp);
            http.start();
        } catch (IOException e) {
            System.err.println("PushServer: HTTP port " + HTTP_PORT + " taken: " + e);
        }
        try {
            final ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", TCP_PORT));
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        new Thread(() -> serveTcp(s), "PushServer-conn").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "PushServer-tcp");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            System.err.println("PushServer: TCP port " + TCP_PORT + " taken: " + e);
        }
    }

    // ---- what tests and runs read ----

    /** What happened, in order: "regDevice id", "appToken device app token", "connect device msgID", "keepAlive device s", "ack device". */
    public synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    /** The YQL statements received. */
    public synchronized List<String> queries() {
        return new ArrayList<String>(queries);
    }

    /** Current subscriptions, each a map of its columns. */
    public synchronized List<Map<String, String>> subscriptions() {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : subscriptions) {
            copy.add(new LinkedHashMap<String, String>(s));
        }
        return copy;
    }

    /** Attributes stored for a channel id. */
    public synchronized Map<String, String> attributes(String channelId) {
        Map<String, String> a = attributes.get(channelId);
        return a == null ? new HashMap<String, String>() : new HashMap<String, String>(a);
    }

    /** Devices with an open notification connection. */
    public synchronized List<String> connectedDevices() {
        return new ArrayList<String>(connections.keySet());
    }

    /** Closes every notification connection, as a server going away does. */
    public void dropConnections() {
        List<Connection> open;
        synchronized (this) {
            open = new ArrayList<Connection>(connections.values());
            connections.clear();
        }
        for (Connection c : open) {
            try {
                c.socket.close();
            } catch (IOException e) {
                // Closed already.
            }
        }
    }

    /** Resets the servers if they were started (ends a test's session with them). */
    public static synchronized void resetIfStarted() {
        if (instance != null) {
            instance.reset();
        }
    }

    /** Forgets every device, token, subscription and record (a fresh server). */
    public void reset() {
        dropConnections();
        synchronized (this) {
            events.clear();
            queries.clear();
            deviceOfToken.clear();
            subscriptions.clear();
            attributes.clear();
            crumbs.clear();
            undelivered.clear();
            keepAliveMillis = 300000;
        }
    }

    // ---- delivery ----

    /**
     * Sends a notification (its JSON payload) to every device subscribed to the topic, or, with a
     * user, to that user's subscriptions on the topic. Returns how many channels it went to; a TCP
     * device that is not connected gets it when it connects.
     */
    public synchronized int send(String user, String topic, String payload) {
        int count = 0;
        for (Map<String, String> s : subscriptions) {
            boolean match = user == null
                    ? "topic".equals(s.get("target_type")) && topic.equals(s.get("target_id"))
                    : "user".equals(s.get("target_type")) && user.equals(s.get("user"))
                            && topic.equals(s.containsKey("topic") ? s.get("topic") : "");
            if (match && deliver(s, topic, payload)) {
                count++;
            }
        }
        return count;
    }

    private boolean deliver(Map<String, String> sub, String topic, String payload) {
        int id = ++msgID;
        if ("gcm".equals(sub.get("channel_type"))) {
            Map<String, String> extras = new LinkedHashMap<String, String>();
            try {
                JSONObject json = new JSONObject(payload);
                for (Iterator<String> it = json.keys(); it.hasNext();) {
                    String key = it.next();
                    extras.put(key, json.get(key).toString());
                }
            } catch (JSONException e) {
                return false;
            }
            extras.put("ONEPUSH_MSG_SDK_GCM_DEDUP_ID", "m" + id);
            return GcmCloud.deliver(sub.get("channel_id"), extras);
        }
        String device = deviceOfToken.get(sub.get("channel_id"));
        if (device == null) {
            return false;
        }
        Object[] message = {device, sub.get("app_id"), sub.get("producer_id"), topic, payload, id};
        Connection c = connections.get(device);
        if (c == null || !c.sendNotification(message)) {
            undelivered.add(message);
        }
        return true;
    }

    // ---- TCP ----

    private final class Connection {
        final Socket socket;
        final OutputStream out;
        String device;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized boolean write(int type, Message body) {
            byte[] b = body.toByteArray();
            int len = b.length + 1;
            try {
                out.write(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len, (byte) type});
                out.write(b);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        boolean sendNotification(Object[] m) {
            int id = (Integer) m[5];
            return write(NOTIFICATION_IND, new NotificationInd$Builder().appID((String) m[1]).prodID((String) m[2])
                    .topicID((String) m[3]).content(ByteString.of(((String) m[4]).getBytes(StandardCharsets.UTF_8)))
                    .msgID(ByteString.of(new byte[] {(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id}))
                    .build());
        }
    }

    private void serveTcp(Socket socket) {
        Connection c;
        try {
            c = new Connection(socket);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int len = in.readInt();
                if (len < 1 || len > 4096) {
                    break;
                }
                int type = in.readUnsignedByte();
                byte[] body = new byte[len - 1];
                in.readFully(body);
                onFrame(c, type, body);
            }
        } catch (IOException e) {
            // The device closed the connection.
            c = null;
        }
        synchronized (this) {
            for (Iterator<Map.Entry<String, Connection>> it = connections.entrySet().iterator(); it.hasNext();) {
                if (it.next().getValue().socket == socket) {
                    it.remove();
                }
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            // Closed.
        }
    }

    private void onFrame(Connection c, int type, byte[] body) throws IOException {
        if (type == CONN_REQ) {
            ConnectReq req = wire.parseFrom(body, ConnectReq.class);
            int last = req.msgID == null ? 0 : req.msgID;
            List<Object[]> pending = new ArrayList<Object[]>();
            synchronized (this) {
                c.device = req.deviceID;
                events.add("connect " + req.deviceID + " " + last);
                connections.put(req.deviceID, c);
                for (Iterator<Object[]> it = undelivered.iterator(); it.hasNext();) {
                    Object[] m = it.next();
                    if (m[0].equals(req.deviceID)) {
                        it.remove();
                        if ((Integer) m[5] > last) {
                            pending.add(m);
                        }
                    }
                }
            }
            c.write(CONN_RSP, new ConnectRsp$Builder().retcode(200).msgWindow(10).build());
            for (Object[] m : pending) {
                c.sendNotification(m);
            }
        } else if (type == KEEP_ALIVE_REQ) {
            KeepAliveReq req = wire.parseFrom(body, KeepAliveReq.class);
            synchronized (this) {
                events.add("keepAlive " + c.device + " " + req.keepAliveInterval);
            }
            c.write(KEEP_ALIVE_RSP, new KeepAliveRsp$Builder().keepAliveInterval((int) (keepAliveMillis / 1000)).build());
        } else if (type == NOTIFICATION_IND_ACK) {
            synchronized (this) {
                events.add("ack " + c.device);
            }
        }
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/stage/")) {
            path = path.substring("/stage".length());
        }
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] reply;
        synchronized (this) {
            if (path.startsWith("/reg/device")) {
                String id = String.format("dev%09d", ++deviceCount);
                events.add("regDevice " + id);
                reply = new RegDeviceIDRsp$Builder().retCode(200).deviceID(id).build().toByteArray();
            } else if (path.startsWith("/config")) {
                String device = ex.getRequestHeaders().getFirst("Authorization");
                if (device == null || !device.startsWith("dev")) {
                    status = 401;
                    reply = new byte[0];
                } else {
                    reply = config().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/sub")) {
                RegAppTokenReq req = wire.parseFrom(body, RegAppTokenReq.class);
                String token = "tok-" + req.deviceID + "-" + req.appID;
                deviceOfToken.put(token, req.deviceID);
                events.add("appToken " + req.deviceID + " " + req.appID + " " + token);
                reply = new RegAppTokenRsp$Builder().retCode(200).appToken(token).build().toByteArray();
            } else if (path.startsWith("/v1/public/yql")) {
                String q = formField(new String(body, StandardCharsets.UTF_8), "q");
                queries.add(q);
                Object[] result = yql(q, ex.getRequestHeaders().getFirst("Cookie"));
                status = (Integer) result[0];
                reply = result[1].toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                reply = new byte[0];
            }
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            ex.getResponseBody().write(reply);
        }
        ex.close();
    }

    private String config() {
        try {
            return new JSONObject().put("notifSvrIP", "127.0.0.1").put("notifSvrPort", TCP_PORT)
                    .put("notifSvrIsSSL", false).put("subURL", "http://127.0.0.1:" + HTTP_PORT + "/sub/")
                    .put("cfgValidPeriod", 1440).put("keepAliveInterval", keepAliveMillis)
                    .put("transactionTimeout", 3).put("conRetryCount", 3).put("conRetryInterval", 30000)
                    .put("httpConTimeout", 30000).put("httpSoTimeout", 30000).put("getCfgRetryCount", 3)
                    .put("getCfgRetryInterval", 30000).put("getDeviceIDRetryCount", 3)
                    .put("getDeviceIDRetryInterval", 30000).put("serviceCheckInterval", 900000)
                    .put("serviceRetryInterval", 300000).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one YQL statement; returns {status, JSON reply}. */
    private Object[] yql(String q, String cookie) {
        try {
            Yql s = new Yql(q);
            JSONObject json = new JSONObject();
            if (s.table.equals("onepush.subscriptions")) {
                Map<String, String> w = s.where;
                if (s.verb.equals("select") && "true".equals(w.get("issue_crumb"))) {
                    String crumb = "crumb" + crumbs.size();
                    crumbs.put(crumb, cookie);
                    json.put("crumb", crumb);
                } else if (s.verb.equals("insert")) {
                    Map<String, String> sub = s.values;
                    if ("user".equals(sub.get("target_type")) && !validCrumb(sub.remove("crumb"), cookie)) {
                        return error(401, -1);
                    }
                    if ("tcp".equals(sub.get("channel_type")) && !deviceOfToken.containsKey(sub.get("channel_id"))) {
                        return error(400, -2);
                    }
                    if ("user".equals(sub.get("target_type"))) {
                        sub.put("user", userOf(cookie));
                    }
                    removeMatching(sub);
                    String token = "sub" + Integer.toHexString(sub.hashCode());
                    sub.put("token", token);
                    subscriptions.add(sub);
                    json.put("token", token);
                } else if (s.verb.equals("delete")) {
                    if (w.containsKey("crumb") && !validCrumb(w.remove("crumb"), cookie)) {
                        return error(401, -1);
                    }
                    if ("user".equals(w.get("target_type"))) {
                        w.put("user", userOf(cookie));
                    }
                    json.put("removed", removeMatching(w));
                } else if (s.verb.equals("select")) {
                    if (w.containsKey("crumb") && !validCrumb(w.remove("crumb"), cookie)) {
                        return error(401, -1);
                    }
                    JSONArray regInfos = new JSONArray();
                    for (Map<String, String> sub : subscriptions) {
                        if (matches(sub, w) && (!"user".equals(w.get("target_type")) || userOf(cookie).equals(sub.get("user")))) {
                            String target = "user".equals(sub.get("target_type"))
                                    ? sub.get("user") + (sub.containsKey("topic") ? "/" + sub.get("topic") : "")
                                    : sub.get("target_id");
                            regInfos.put(new JSONObject().put("target_id", target));
                        }
                    }
                    json.put("regInfos", regInfos);
                }
            } else if (s.table.equals("onepush.attributes")) {
                Map<String, String> w = s.verb.equals("insert") ? s.values : s.where;
                String channel = w.get("channel_id");
                Map<String, String> stored = attributes.get(channel);
                if (stored == null) {
                    stored = new HashMap<String, String>();
                    attributes.put(channel, stored);
                }
                if (s.verb.equals("insert")) {
                    JSONObject a = new JSONObject(w.get("attributes"));
                    for (Iterator<String> it = a.keys(); it.hasNext();) {
                        String k = it.next();
                        stored.put(k, a.getString(k));
                    }
                } else if (s.verb.equals("delete")) {
                    JSONArray keys = new JSONArray(w.get("attributes"));
                    for (int i = 0; i < keys.length(); i++) {
                        stored.remove(keys.getString(i));
                    }
                } else {
                    for (Map.Entry<String, String> e : stored.entrySet()) {
                        json.put(e.getKey(), e.getValue());
                    }
                }
            } else {
                return error(400, -5);
            }
            return new Object[] {200, new JSONObject().put("query",
                    new JSONObject().put("results", new JSONObject().put("json", json)))};
        } catch (JSONException | RuntimeException e) {
            return error(400, -6);
        }
    }

    private boolean validCrumb(String crumb, String cookie) {
        return crumb != null && crumbs.containsKey(crumb) && String.valueOf(cookie).equals(String.valueOf(crumbs.get(crumb)));
    }

    /** The user of a cookie: its Y value, else the whole cookie. */
    private static String userOf(String cookie) {
        if (cookie == null) {
            return "";
        }
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("Y=")) {
                return part.substring(2);
            }
        }
        return cookie;
    }

    private int removeMatching(Map<String, String> w) {
        Map<String, String> key = new HashMap<String, String>(w);
        key.remove("device_id");
        int removed = 0;
        for (Iterator<Map<String, String>> it = subscriptions.iterator(); it.hasNext();) {
            if (matches(it.next(), key)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    private static boolean matches(Map<String, String> sub, Map<String, String> where) {
        for (Map.Entry<String, String> e : where.entrySet()) {
            if (!e.getValue().equals(sub.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static Object[] error(int status, int retCode) {
        return new Object[] {status, "{\"error\":{\"status\":\"" + status + "\",\"description\":\"{\\\"ret_code\\\":"
                + retCode + "}\"}}"};
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * One statement of the YQL subset the subscription service takes: select * from T where
     * a="x" and ..., insert into T(a, b) values("x", 'y'), delete from T where ...
     */
    static final class Yql {
        String verb;
        String table;
        final Map<String, String> where = new LinkedHashMap<String, String>();
        final Map<String, String> values = new LinkedHashMap<String, String>();

        private final String text;
        private int pos;

        Yql(String text) {
            this.text = text;
            verb = word().toLowerCase();
            if (verb.equals("insert")) {
                word(); // into
                table = name();
                expect('(');
                List<String> cols = new ArrayList<String>();
                do {
                    cols.add(name());
                } while (accept(','));
                expect(')');
                word(); // values
                expect('(');
                for (int i = 0; i < cols.size(); i++) {
                    if (i > 0) {
                        expect(',');
                    }
                    values.put(cols.get(i), literal());
                }
                expect(')');
            } else {
                if (verb.equals("select")) {
                    word(); // *
                }
                word(); // from
                table = name();
                if (word().equalsIgnoreCase("where")) {
                    do {
                        String col = name();
                        expect('=');
                        where.put(col, literal());
                    } while (word().equalsIgnoreCase("and"));
                }
            }
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private String word() {
            skip();
            int start = pos;
            while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && "(),=".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos);
        }

        private String name() {
            return word();
        }

        private boolean accept(char c) {
            skip();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!accept(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + pos + " in " + text);
            }
        }

        /** A "..." or '...' literal with backslash escapes. */
        private String literal() {
            skip();
            char quote = text.charAt(pos++);
            StringBuilder sb = new StringBuilder();
            while (text.charAt(pos) != quote) {
                char c = text.charAt(pos++);
                sb.append(c == '\\' ? text.charAt(pos++) : c);
            }
            pos++;
            return sb.toString();
        }
    }
}
