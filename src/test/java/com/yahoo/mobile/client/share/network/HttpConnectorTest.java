/*
 * Tests HttpConnector against a JDK HttpServer that is started on a free loopback port before each
 * test. The server's handler records each request's method, path, body and selected headers into
 * received. It answers 404 with a short text for /missing and 200 with hello for every other path.
 * Each test can therefore assert both what the connector returned or threw and what actually
 * reached the server. The connector is built over a DefaultNetworkApi for the Robolectric
 * application.
 */
package com.yahoo.mobile.client.share.network;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(ECStoreTestRunner.class)
public class HttpConnectorTest {
    private Application app;
    private HttpConnector connector;
    private String base;
    /** What the test's server received: method, path, headers and body of each request. */
    private final List<String[]> received = new ArrayList<String[]>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back into base below, so test runs do
        // not collide on a fixed port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            // Array slots are 0 method, 1 path, 2 body, 3 Content-Type, 4 Accept-Encoding, 5
            // User-Agent and 6 X-Test. getFirst gives null for a header that was not sent.
            received.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body,
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("Accept-Encoding"),
                    exchange.getRequestHeaders().getFirst("User-Agent"),
                    exchange.getRequestHeaders().getFirst("X-Test")});
            byte[] reply = (exchange.getRequestURI().getPath().equals("/missing") ? "no such thing" : "hello").getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        connector = new HttpConnector(app, new DefaultNetworkApi(app));
    }

    /**
     * Reads the stream byte by byte to its end, closes it and decodes the bytes as UTF-8. It
     * serves both the server's request bodies and the connector's reply streams.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** GET returns the reply body; POST sends the body with its type and the SDK's headers. */
    @Test
    public void getAndPostReachTheServer() throws Exception {
        // Headers are passed as a flat name-value array. Slot 6 of the first recorded request
        // shows that the X-Test value arrived.
        assertEquals("hello", read(connector.get(base + "/get", new String[] {"X-Test", "1"})));
        assertEquals("1", received.get(0)[6]);

        read(connector.post(base + "/post", null, "application/json", "{\"a\":1}".getBytes("UTF-8")));
        String[] post = received.get(1);
        assertEquals("POST", post[0]);
        assertEquals("{\"a\":1}", post[2]);
        assertEquals("application/json", post[3]);
        // The test sent neither gzip nor a User-Agent, so both come from the connector itself.
        assertEquals("gzip", post[4]);
        assertTrue(post[5].length() > 0);
    }

    /** With error bodies on, a non-2xx reply is tried once more, then thrown with its body. */
    @Test
    public void errorReplyIsRetriedOnceThenThrown() throws Exception {
        connector.enableErrorBodyLogging();
        try {
            connector.get(base + "/missing", null);
            fail();
        } catch (HttpConnException e) {
            assertEquals(404, e.statusCode);
            assertEquals("no such thing", e.responseMessage);
        }
        // One get produced two requests at the server: the first 404 and a single retry.
        assertEquals(2, received.size());
    }

    /** Without a network nothing is sent; airplane mode is told apart from other outages. */
    @Test
    public void offlineFailsBeforeSending() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and airplane mode on, the connector must throw status 500 with
        // error code 2 without opening a connection. The empty received list shows that nothing
        // was sent.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        try {
            connector.get(base + "/offline", null);
            fail();
        } catch (HttpConnException e) {
            assertEquals(500, e.statusCode);
            assertEquals(2, e.errorCode);
            assertEquals("No network connection.", e.getMessage());
        }
        assertTrue(received.isEmpty());
    }
}
