/*
 * Fakes the account service's HTTP hosts for tests on 127.0.0.1. A test registers accounts and
 * OAuth consumers, then calls start(). The handle method logs every exchange to RECEIVED and then
 * routes it by path. All state is static and shared by every handler thread. A token from signIn
 * or the form is traded once at /auth/2.0/credentials for a WSSID. The WSSID stays valid until
 * revoke removes it, and cookies that carry the account's lowercase guid pick the account on every
 * other route.
 */
package stubs.signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.signature.OAuthSignatureMethod;

/**
 * Stand-in for the sign-in service (the account SDK's login, profile, credential-store and Account
 * Key hosts). Sign-in is not rebuilt: for the accounts it is given, it serves the web sign-in form
 * and hands a token (slcc) back to the return URL, trades tokens for cookies and a WSSID, answers
 * the profile and identity queries, keeps linked accounts, checks Account Key answers against the
 * account's crumb, serves each account's picture, signs users in to the apps it is given by OAuth
 * 1.0a (request token, the user's consent, access token), and records every request so a test can
 * read what arrived.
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
        /** the colour of the account's picture (the profile's image) */
        public final int avatarColor;
        /** linked accounts: id to {type, name} */
        public final Map<String, String[]> linked = new LinkedHashMap<String, String[]>();
        volatile String wssid;

        Account(String yid, String password, String firstName, String lastName, String email) {
            this.yid = yid;
            this.password = password;
            // The guid is derived from String.hashCode of the yid, so the same yid always gets the
            // same guid, and the same picture colour, in every run. A real service assigns guids
            // that have no link to the ID.
            this.guid = "G" + Integer.toHexString(yid.hashCode()).toUpperCase();
            this.avatarColor = 0xff000000 | (guid.hashCode() & 0xffffff);
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }
    }

    /** An OAuth 1.0a token: a request token until the user allows the app, then traded for an access token. */
    private static final class OAuthToken {
        final OAuthConsumer consumer;
        final String secret = UUID.randomUUID().toString();
        final String callback;
        volatile String verifier;
        volatile Account account;

        OAuthToken(OAuthConsumer consumer, String callback) {
            this.consumer = consumer;
            this.callback = callback;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final Map<String, OAuthConsumer> CONSUMERS = new ConcurrentHashMap<String, OAuthConsumer>();
    private static final Map<String, OAuthToken> OAUTH_TOKENS = new ConcurrentHashMap<String, OAuthToken>();
    private static final Set<String> NONCES = ConcurrentHashMap.newKeySet();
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

    /** An app that may sign users in with OAuth 1.0a. */
    public static void addConsumer(String key, String secret) {
        CONSUMERS.put(key, new OAuthConsumer(null, key, secret, null));
    }

    /**
     * What the OAuth authorization page does once the user signs in and allows the app: gives the
     * URL it sends the browser to (the app's callback with the verifier), or null.
     */
    public static String authorize(String requestToken, String yid, String password) {
        OAuthToken token = OAUTH_TOKENS.get(requestToken);
        Account account = ACCOUNTS.get(yid);
        if (token == null || token.verifier != null || account == null || !account.password.equals(password)) {
            return null;
        }
        token.account = account;
        token.verifier = UUID.randomUUID().toString().substring(0, 8);
        return token.callback + (token.callback.contains("?") ? "&" : "?") + "oauth_token=" + requestToken
                + "&oauth_verifier=" + token.verifier;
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
            } else if (path.equals("/oauth/v2/get_request_token") || path.equals("/oauth/v2/get_token")) {
                oauth(ex, method, path, params);
            } else if (path.startsWith("/avatar/") && method.equals("GET")) {
                avatar(ex, path.substring("/avatar/".length()).replace(".png", ""));
            } else if (path.startsWith("/progrss/v1/credstore/user/")) {
                credentialStore(ex, method, path.split("/"), cookie);
            } else if (method.equals("POST")) {
                // Any POST to a path that no route above claims counts as an Account Key answer.
                // The stub checks only the cookie and the crumb and never looks at the path.
                accountKey(ex, params, cookie, body);
            } else {
                // An unknown GET path is answered with 200 and a page that echoes the path, not
                // with a 404.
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
        // The B and AO cookie values are built only from the guid's hash, so they are the same in
        // every credentials reply for an account.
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
            // memberSince is the same fixed timestamp for every account.
            results.put("profile", new JSONObject().put("guid", account.guid).put("givenName", account.firstName)
                    .put("familyName", account.lastName).put("memberSince", "2010-01-01T00:00:00Z")
                    .put("image", new JSONObject().put("imageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar/" + account.guid + ".png"))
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

    /**
     * OAuth 1.0a: a signed request for a request token, or for an access token in trade for an
     * allowed request token and its verifier. Signature, timestamp and nonce are checked.
     */
    private static void oauth(HttpExchange ex, String method, String path, Map<String, String> params)
            throws IOException {
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            for (OAuth.Parameter p : OAuthMessage.decodeAuthorization(header)) {
                if (!"realm".equals(p.getKey())) {
                    all.put(p.getKey(), p.getValue());
                }
            }
        }
        OAuthConsumer consumer = CONSUMERS.get(String.valueOf(all.get(OAuth.OAUTH_CONSUMER_KEY)));
        boolean access = path.endsWith("/get_token");
        OAuthToken request = access ? OAUTH_TOKENS.get(String.valueOf(all.get(OAuth.OAUTH_TOKEN))) : null;
        try {
            if (consumer == null) {
                throw new OAuthProblemException("consumer_key_unknown");
            }
            if (access && (request == null || request.consumer != consumer || request.verifier == null
                    || !request.verifier.equals(all.get(OAuth.OAUTH_VERIFIER)))) {
                throw new OAuthProblemException("token_rejected");
            }
            long timestamp = Long.parseLong(String.valueOf(all.get(OAuth.OAUTH_TIMESTAMP)));
            if (Math.abs(timestamp - System.currentTimeMillis() / 1000) > 300) {
                throw new OAuthProblemException("timestamp_refused");
            }
            if (!NONCES.add(timestamp + "/" + all.get(OAuth.OAUTH_NONCE))) {
                throw new OAuthProblemException("nonce_used");
            }
            OAuthAccessor accessor = new OAuthAccessor(consumer);
            accessor.tokenSecret = access ? request.secret : null;
            OAuthMessage message = new OAuthMessage(method, "http://" + ex.getRequestHeaders().getFirst("Host") + path,
                    all.entrySet());
            OAuthSignatureMethod.newSigner(message, accessor).validate(message);

            String key = UUID.randomUUID().toString();
            OAuthToken issued = new OAuthToken(consumer, all.get(OAuth.OAUTH_CALLBACK));
            OAUTH_TOKENS.put(key, issued);
            String reply;
            if (access) {
                OAUTH_TOKENS.remove(all.get(OAuth.OAUTH_TOKEN));
                issued.account = request.account;
                reply = OAuth.formEncode(OAuth.newList(OAuth.OAUTH_TOKEN, key, OAuth.OAUTH_TOKEN_SECRET, issued.secret,
                        "xoauth_yahoo_guid", request.account.guid));
            } else {
                reply = OAuth.formEncode(OAuth.newList(OAuth.OAUTH_TOKEN, key, OAuth.OAUTH_TOKEN_SECRET, issued.secret,
                        OAuth.OAUTH_CALLBACK_CONFIRMED, "true"));
            }
            send(ex, 200, OAuth.FORM_ENCODED, reply);
        } catch (OAuthProblemException e) {
            send(ex, 401, OAuth.FORM_ENCODED, "oauth_problem=" + e.getProblem());
        } catch (OAuthException | URISyntaxException | NumberFormatException e) {
            send(ex, 400, OAuth.FORM_ENCODED, "oauth_problem=parameter_rejected");
        }
    }

    /** The account's picture: a square of its colour. */
    private static void avatar(HttpExchange ex, String guid) throws IOException {
        for (Account account : ACCOUNTS.values()) {
            if (account.guid.equals(guid)) {
                // Every picture is a plain 64 by 64 square filled with the account's avatarColor.
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, account.avatarColor);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
                ex.close();
                return;
            }
        }
        send(ex, 404, "text/plain", "");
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
