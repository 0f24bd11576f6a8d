package stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in service (the account SDK's login, profile, credential-store and Account
 * Key hosts). Sign-in is not rebuilt: for the accounts it is given, it serves the web sign-in form
 * and hands a token (slcc) back to the return URL, trades tokens for cookies and a WSSID, answers
 * the profile and identity queries, keeps linked accounts, checks Account Key answers against the
 * account's crumb, and records every request so a test can read what arrived.
 * Listens on 127.0.0.1, port from the setting signin.port (default 8094).
 */
public final class SignInServer {
    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String cookie;
        public final String body;

        Received(String method, String path, String query, String cookie, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.cookie = cookie;
            this.body = body;
        }
    }

    /** An account the server knows. */
    public static final class Account {
        public final String yid;
        final String password;
        public final String guid;
        final String firstName;
        final String lastName;
        final String email;
        public final String crumb = UUID.randomUUID().toString().substring(0, 11);
        /** linked accounts: id to {type, name} */
        public final Map<String, String[]> linked = new LinkedHashMap<String, String[]>();
        volatile String wssid;

        Account(String yid, String password, String firstName, String lastName, String email) {
            this.yid = yid;
            this.password = password;
            this.guid = "G" + Integer.toHexString(yid.hashCode()).toUpperCase();
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<String, Account>();
    public static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<Received>());
    private static HttpServer server;

    private SignInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("signin.port", 8094);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return; // started earlier in this JVM
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", SignInServer::handle);
        server.start();
    }

    public static Account addAccount(String yid, String password, String firstName, String lastName, String email) {
        Account account = new Account(yid, password, firstName, lastName, email);
        ACCOUNTS.put(yid, account);
        return account;
    }

    public static Account getAccount(String yid) {
        return ACCOUNTS.get(yid);
    }

    /** Forgets the account's WSSID, as when its session is revoked. */
    public static void revoke(String yid) {
        Account account = ACCOUNTS.get(yid);
        if (account != null && account.wssid != null) {
            TOKENS.remove(account.wssid);
            account.wssid = null;
        }
    }

    /** What the web sign-in form does: checks the password and gives the URL it redirects to. */
    public static String signIn(String yid, String password, String done) {
        Account account = ACCOUNTS.get(yid);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        String slcc = "slcc-" + UUID.randomUUID();
        TOKENS.put(slcc, account);
        return done + (done.contains("?") ? "&" : "?") + "slcc=" + slcc;
    }

    public static List<Received> received(String pathPrefix) {
        List<Received> found = new ArrayList<Received>();
        synchronized (RECEIVED) {
            for (Received r : RECEIVED) {
                if (r.path.startsWith(pathPrefix)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String body = read(ex.getRequestBody());
        RECEIVED.add(new Received(method, path, query, cookie, body));
        Map<String, String> params = parse(query);
        try {
            if (path.equals("/auth/2.0/credentials") && method.equals("POST")) {
                send(ex, 200, "application/json", credentials(new JSONObject(body)).toString());
            } else if (path.equals("/v1/yql")) {
                send(ex, 200, "application/json", yql(params.get("q"), cookie).toString());
            } else if (path.equals("/w/login") && method.equals("POST")) {
                Map<String, String> form = parse(body);
                String location = signIn(form.get("username"), form.get("password"), form.get(".done"));
                if (location == null) {
                    send(ex, 200, "text/html", page("Wrong ID or password", form.get(".done"), form.get("username")));
                } else {
                    ex.getResponseHeaders().set("Location", location);
                    send(ex, 302, "text/html", "");
                }
            } else if (path.equals("/w/login")) {
                send(ex, 200, "text/html", page("Sign in", params.get(".done"), params.get("login")));
            } else if (path.startsWith("/progrss/v1/credstore/user/")) {
                credentialStore(ex, method, path.split("/"), cookie);
            } else if (method.equals("POST")) {
                accountKey(ex, params, cookie, body);
            } else {
                send(ex, 200, "text/html", "<html><body>" + path + "</body></html>");
            }
        } catch (JSONException e) {
            send(ex, 400, "application/json", "{\"error\":{\"id\":\"bad_request\",\"message\":\"" + e.getMessage() + "\"}}");
        }
    }

    private static JSONObject credentials(JSONObject request) throws JSONException {
        Account account;
        if (request.has("slcc")) {
            account = TOKENS.remove(request.getString("slcc"));
        } else {
            account = TOKENS.get(request.optString("wssid"));
        }
        JSONObject response = new JSONObject();
        if (account == null) {
            // an unknown or revoked token: the session has expired
            return response.put("responseCode", 1225);
        }
        if (account.wssid == null) {
            account.wssid = "wssid-" + UUID.randomUUID();
            TOKENS.put(account.wssid, account);
        }
        String n = account.guid.toLowerCase();
        String b = "b" + Integer.toHexString(account.guid.hashCode()) + "&b=3&s=1";
        JSONArray types = request.optJSONArray("credentialTypes");
        response.put("responseCode", 0)
                .put("wssid", account.wssid)
                .put("yid", account.yid)
                .put("username", account.email)
                .put("yCookie", "Y=v=1&n=" + n + "&l=" + account.yid + "; path=/")
                .put("tCookie", "T=z=" + n + "&a=" + System.currentTimeMillis() + "; path=/")
                .put("accountName", "SSL=v=1&s=" + n + "; path=/")
                .put("cookies", new JSONObject().put("Y", "v=1&n=" + n + "&l=" + account.yid + "; path=/")
                        .put("T", "z=" + n + "; path=/"))
                .put("crumb", account.crumb)
                .put("authToken", "at-" + n)
                .put("bCookie", "B=" + b + "; path=/")
                .put("aoCookie", "AO=" + b + "; path=/")
                .put("fcCookie", "F=a=" + n + "; path=/")
                .put("fscCookie", "FS=v=1&d=" + n + "; path=/")
                .put("expiry", String.valueOf(System.currentTimeMillis() + 3600000L));
        if (types != null && types.toString().contains("scrumb")) {
            response.put("secret", "scrumb-" + account.crumb);
        }
        return response;
    }

    /** The account whose Y cookie (n=guid) is in the Cookie header. */
    private static Account fromCookie(String cookie) {
        if (cookie != null) {
            for (Account account : ACCOUNTS.values()) {
                if (cookie.contains("n=" + account.guid.toLowerCase())) {
                    return account;
                }
            }
        }
        return null;
    }

    private static JSONObject yql(String q, String cookie) throws JSONException {
        Account account = fromCookie(cookie);
        JSONObject results = new JSONObject();
        if (q != null && q.contains("social.profile") && account != null) {
            results.put("profile", new JSONObject().put("guid", account.guid).put("givenName", account.firstName)
                    .put("familyName", account.lastName).put("memberSince", "2010-01-01T00:00:00Z")
                    .put("image", new JSONObject().put("imageUrl", "http://127.0.0.1:8094/avatar/" + account.guid + ".png"))
                    .put("emails", new JSONArray().put(new JSONObject().put("handle", account.email).put("primary", true))));
        } else if (q != null && q.contains("yahoo.identity")) {
            for (Account a : ACCOUNTS.values()) {
                if (q.contains("'" + a.yid + "'")) {
                    results.put("identity", new JSONObject().put("yid", a.yid).put("guid", a.guid));
                }
            }
        }
        return new JSONObject().put("query", new JSONObject().put("results", results));
    }

    private static void credentialStore(HttpExchange ex, String method, String[] parts, String cookie)
            throws IOException, JSONException {
        // /progrss/v1/credstore/user/<guid>/credentials or .../credential/<id>
        Account account = fromCookie(cookie);
        if (account == null || parts.length < 7 || !account.guid.equals(parts[5])) {
            send(ex, 403, "application/json", "{}");
            return;
        }
        if (method.equals("DELETE") && parts.length > 7) {
            boolean removed = account.linked.remove(parts[7]) != null;
            send(ex, removed ? 200 : 404, "text/plain", "");
            return;
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String[]> e : account.linked.entrySet()) {
            list.put(new JSONObject().put("id", e.getKey()).put("type", e.getValue()[0]).put("name", e.getValue()[1]));
        }
        send(ex, 200, "application/json", new JSONObject().put("credentials", list).toString());
    }

    private static void accountKey(HttpExchange ex, Map<String, String> params, String cookie, String body)
            throws IOException {
        Account account = fromCookie(cookie);
        if (account == null) {
            send(ex, 403, "application/json", "{}");
        } else if (!account.crumb.equals(params.get("crumb")) && !account.crumb.equals(crumbOf(body))) {
            send(ex, 400, "application/json",
                    "{\"error\":{\"id\":\"bad_crumb\",\"message\":\"crumb mismatch\",\"displayMessage\":\"Please try again.\"}}");
        } else {
            send(ex, 200, "application/json", "{}");
        }
    }

    private static String crumbOf(String body) {
        try {
            return body.isEmpty() ? null : new JSONObject(body).optString("crumb", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String page(String title, String done, String login) {
        return "<html><body><h1>" + title + "</h1><form method=\"post\" action=\"/w/login\">"
                + "<input name=\"username\" value=\"" + (login == null ? "" : login) + "\"/>"
                + "<input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\".done\" value=\"" + (done == null ? "" : done) + "\"/>"
                + "<button>Sign in</button></form></body></html>";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        ex.close();
    }
}
