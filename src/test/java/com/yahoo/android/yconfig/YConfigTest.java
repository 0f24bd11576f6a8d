/*
 * Tests the config library against a local stub server started once for the class. The first test
 * launches the app's activity, waits for the config to become ready, then checks the last
 * request's JSON body and the resolved values. The second test parses a feature document three
 * times, each after setting the package's versionName, and builds a fresh ContextResolver so each
 * parse reads that version. The third test serves a config from an in-process HTTP server and runs
 * a source on it directly. The fourth checks key parsing.
 */
package com.yahoo.android.yconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.yahoo.android.yconfig.internal.ExperimentParser;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.resolver.ContextResolver;
import com.yahoo.android.yconfig.internal.source.ConfigSource;
import com.yahoo.android.yconfig.internal.source.ConfigSourceFactory;
import com.yahoo.android.yconfig.internal.source.RequestBodyBuilder;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubs.configserver.ConfigServer;

/**
 * The project's runner supplies the Android sandbox, and with it RuntimeEnvironment and the
 * shadows used below.
 */
@RunWith(ECStoreTestRunner.class)
public class YConfigTest {

    /** The config server runs before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so the fetch the app makes at launch has a server to reach.
        ConfigServer.start();
    }

    /** The app's start fetches its experiments and features before the first retry is due. */
    @Test
    public void appStartFetchesAssignedExperimentsAndFeatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building and setting up the launch activity is what starts the config fetch.
        Robolectric.buildActivity(ECStoreActivity.class, launch).setup();
        YConfig config = YConfig.getInstance(app);
        // the first retry would come 10 s after the start (counted by the sleeps: the sandbox's clock is paused)
        for (int i = 0; i < 160 && !config.isReady(); i++) {
            // At most 160 × 50 ms = 8000 ms of sleeping, which ends before the 10 s retry would
            // begin.
            Thread.sleep(50);
        }
        assertTrue("fetch finished", config.isReady());

        List<String> requests = ConfigServer.requests();
        // The last recorded body is the one the launch fetch sent.
        String body = requests.get(requests.size() - 1);
        JSONObject request = new JSONObject(body);
        assertEquals(app.getPackageName(), request.getString("appId"));
        assertEquals("assigned", request.getString("responseType"));
        assertEquals("1.0.0", request.getJSONObject("sdks").getJSONObject("yconfig").getString("version"));

        ConfigResolver resolver = config.getResolver();
        // Asks the stub for the answer it would give to this body and this b-cookie, so the
        // expected variant is computed rather than written into the test.
        String assigned = new JSONObject(ConfigServer.answer(body, "B=" + YIDCookie.getBcookie())).getJSONObject("experiments")
                .getJSONObject("home_layout").getString("assigned");
        assertEquals(assigned, resolver.getString("home_layout", "none"));
        assertEquals("Search the store", resolver.getString("search_hint", "none"));
        // A key the server never sent falls back to the given default.
        assertEquals("none", resolver.getString("k", "none"));
    }

    /** Features are resolved for the app's version, and a null in a feature's list is kept. */
    @Test(timeout = 20000)
    public void featuresResolveForTheAppVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String features = "{\"feature\":{\"tags\":{\"list\":[\"a\",null]},"
                + "\"new_home\":{\"__app_version\":{\">=3.5\":\"on\",\"__def\":\"off\"}},"
                + "\"old_home\":{\"__app_version\":{\"<=3.1\":\"on\",\"__def\":\"off\"}},"
                + "\"patched\":{\"__app_version\":{\"~>2.3.4\":\"on\",\"__def\":\"off\"}}}}";

        // Sets versionName before building the resolver, so the parse sees "4.0".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0";
        JSONObject json = new ExperimentParser().parseFeature(new ContextResolver(app, null, null), features);
        // The null in the list survives parsing as a JSON null.
        assertEquals("[\"a\",null]", json.getJSONObject("tags").getJSONArray("list").toString());
        // 4.0 satisfies ">=3.5", so the feature is on.
        assertEquals("on", json.getString("new_home"));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.9";
        json = new ExperimentParser().parseFeature(new ContextResolver(app, null, null), features);
        // 2.9 satisfies "<=3.1", so old_home resolves to on.
        assertEquals("on", json.getString("old_home"));

        // the next minor is in the pessimistic range from its first patch on
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4.0";
        json = new ExperimentParser().parseFeature(new ContextResolver(app, null, null), features);
        // The test expects 2.4.0 to satisfy "~>2.3.4".
        assertEquals("on", json.getString("patched"));
    }

    /** A plain http config URL, which the factory takes as a server's, is fetched too. */
    @Test
    public void aPlainHttpSourceIsFetched() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress().getPort() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"experiments\":{}}".getBytes("UTF-8");
            // The length is sent before the bytes, so the body must be encoded first.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client's read can finish.
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The factory is given a plain http address, which the test expects it to treat like a
            // server source.
            ConfigSource source = new ConfigSourceFactory(app).createSource("http://127.0.0.1:"
                    + server.getAddress().getPort() + "/config", new RequestBodyBuilder(app, new ArrayList<>()));
            // Runs on the test thread, so content is set once the call returns.
            source.run();
            assertEquals("{\"experiments\":{}}", source.content);
        } finally {
            // In finally, so the port is released even when the assertion fails.
            server.stop(0);
        }
    }

    /** A key without a domain has the empty domain. */
    @Test
    public void plainKeyParsesWithEmptyDomain() {
        // Relies on PropertyKey's equals comparing the domain and the name.
        assertEquals(new PropertyKey("", "color"), PropertyKey.parse("color"));
        // The string form is domain, colon, name, so the empty domain leaves a leading colon.
        assertEquals(":color", PropertyKey.parse("color").toString());
    }
}
