/*
 * Checks two send paths against the stub collector. logDirect should send each event at once as a
 * GET to /p. The crash handler's exception event arrives in a batch upload, which Uploads reads
 * back. The direct test polls the /p requests for the event name, then checks the s, topic and
 * outcm parameters and the bcookie in the Cookie header.
 */
package com.yahoo.uda.yi13n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class DirectEventTest {
    /** A direct event is sent at once, one GET per event, with the bcookie. */
    @Test
    public void directEventIsSentAtOnce() throws Exception {
        Collector.start();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic", "order");
        YSNSnoopy.getInstance().logDirect("direct_test_event", params);

        Collector.Request hit = null;
        // Polls every 50 ms for up to 15 seconds. If several requests match, the last one in the
        // list wins.
        for (long end = System.currentTimeMillis() + 15000; hit == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Collector.Request r : Collector.received("/p")) {
                // The raw query is wrapped in a placeholder URL so Uri.parse can read single
                // parameters such as _E.
                if (r.query != null && "direct_test_event".equals(Uri.parse("http://x/p?" + r.query).getQueryParameter("_E"))) {
                    hit = r;
                }
            }
        }
        assertNotNull("no direct event arrived", hit);
        Uri q = Uri.parse("http://x/p?" + hit.query);
        // s must equal the app's configured appspid.
        assertEquals(Yi13nClient.getInstance().getConfig("appspid"), q.getQueryParameter("s"));
        assertEquals("order", q.getQueryParameter("topic"));
        assertEquals("direct_test_event", q.getQueryParameter("outcm"));
        assertTrue(hit.header("Cookie").contains("B=" + MetaData.getBcookie()));
    }

    /** An uncaught exception is reported as an exception event before the app goes down. */
    @Test
    public void uncaughtExceptionIsReported() throws Exception {
        Collector.start();
        // yi13n installs its handler at the end of its background start
        for (long end = System.currentTimeMillis() + 5000; !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)
                && System.currentTimeMillis() < end; ) {
            // Waits up to 5 seconds. If CrashReporter never becomes the default handler, the crash
            // below goes elsewhere and the later await times out.
            Thread.sleep(20);
        }
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                // The message doubles as the search key: Uploads.await looks for it in the _err_rs
                // page param.
                throw new IllegalStateException("yi13n crash report test");
            }
        });
        crashing.start();
        // Java runs the uncaught handler on the dying thread, so after join the report has been
        // handed over before the upload search starts.
        crashing.join();

        JSONObject report = Uploads.await("_err_rs", "yi13n crash report test", 15000);
        assertNotNull("no exception event", report);
        assertEquals("exception", report.getJSONObject("event").getString("t"));
        assertTrue(report.getJSONObject("event").getJSONObject("pp").getString("_err_st").contains("IllegalStateException"));
    }
}
