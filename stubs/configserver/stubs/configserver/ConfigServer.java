package stubs.configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the config (experiment) server that the yconfig SDK fetches from: HTTPS on
 * 127.0.0.1, port from the system property {@code configserver.port} (default 8096), with a
 * certificate for 127.0.0.1 that it makes with the JDK's keytool. For each POSTed request it
 * answers the experiments and features it ships for the request's appId; each experiment's
 * variant is assigned from the app and the device (the B cookie, else device type and OS
 * version). {@code "responseType":"all"} lists every variant, else only the assigned one. The
 * request bodies received are kept for tests.
 */
public final class ConfigServer {

    /** Experiments and features by app id. */
    static final String DATA = "{"
            + "\"com.yahoo.mobile.client.android.ecstore\":{"
            + " \"experiments\":{"
            + "  \"home_layout\":{\"variants\":{"
            + "   \"grid\":{\"com.yahoo.mobile.client.android.ecstore\":{\"home_layout\":\"grid\"}},"
            + "   \"list\":{\"com.yahoo.mobile.client.android.ecstore\":{\"home_layout\":\"list\"}}}}},"
            + " \"feature\":{\"com.yahoo.mobile.client.android.ecstore\":{"
            + "  \"search_hint\":\"Search the store\","
            + "  \"promo_banner\":{\"__locale\":{\"zh_TW,zh_HK\":{\"text\":\"tw\"},\"__def\":{\"text\":\"default\"}}}}}},"
            + "\"com.example.other\":{\"experiments\":{\"other_exp\":{\"variants\":{\"a\":{\"com.example.other\":{\"k\":\"a\"}}}}},"
            + " \"feature\":{\"com.example.other\":{\"k\":\"v\"}}}}";

    private static HttpsServer server;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ConfigServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("configserver.port", 8096);
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException taken) {
            return;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply;
                int status = 200;
                try {
                    String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                    requests.add(body);
                    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    reply = answer(new JSONObject(body), cookie).toString().getBytes("UTF-8");
                } catch (JSONException e) {
                    status = 400;
                    reply = ("{\"error\":\"" + e.getMessage() + "\"}").getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        s.start();
        server = s;
    }

    /** The request bodies received so far. */
    public static List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** The answer to a request body and Cookie header, as text (for callers with another org.json). */
    public static String answer(String request, String cookie) throws JSONException {
        return answer(new JSONObject(request), cookie).toString();
    }

    public static JSONObject answer(JSONObject request, String cookie) throws JSONException {
        String appId = request.optString("appId");
        boolean all = "all".equalsIgnoreCase(request.optString("responseType"));
        String device = cookie != null ? cookie
                : request.optString("deviceType") + "/" + request.optString("osVersion");
        JSONObject app = new JSONObject(DATA).optJSONObject(appId);
        JSONObject result = new JSONObject();
        JSONObject experiments = new JSONObject();
        if (app != null) {
            JSONObject shipped = app.getJSONObject("experiments");
            for (Iterator<?> names = shipped.keys(); names.hasNext();) {
                String name = (String) names.next();
                JSONObject variants = shipped.getJSONObject(name).getJSONObject("variants");
                List<String> variantNames = new ArrayList<String>();
                for (Iterator<?> v = variants.keys(); v.hasNext();) {
                    variantNames.add((String) v.next());
                }
                Collections.sort(variantNames);
                String assigned = variantNames.get(
                        Math.abs((appId + "|" + name + "|" + device).hashCode() % variantNames.size()));
                JSONObject sent = new JSONObject();
                sent.put(assigned, variants.getJSONObject(assigned));
                JSONObject experiment = new JSONObject();
                experiment.put("assigned", assigned);
                experiment.put("variants", all ? variants : sent);
                experiments.put(name, experiment);
            }
            result.put("feature", app.getJSONObject("feature"));
        } else {
            result.put("feature", new JSONObject());
        }
        result.put("experiments", experiments);
        return result;
    }

    /** A TLS context with a new key and certificate for 127.0.0.1, made by keytool. */
    private static SSLContext sslContext() throws Exception {
        File store = File.createTempFile("configserver", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
        readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        InputStream in = new FileInputStream(store);
        try {
            ks.load(in, "stand-in".toCharArray());
        } finally {
            in.close();
            store.delete();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "stand-in".toCharArray());
        // Under Robolectric, Conscrypt comes to stand first among the providers, and the JDK's
        // own TLS cannot start beside it; where Conscrypt is on the class path, it serves too.
        SSLContext ctx;
        try {
            ctx = SSLContext.getInstance("TLS",
                    (Provider) Class.forName("org.conscrypt.OpenSSLProvider").newInstance());
        } catch (ClassNotFoundException e) {
            ctx = SSLContext.getInstance("TLS");
        }
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
