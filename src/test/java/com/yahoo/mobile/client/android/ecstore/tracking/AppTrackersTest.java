/*
 * Robolectric tests that tracking calls reach their stub collectors: an analytics event posted to
 * the /flurry collector and to the upload queue, and feedback and purchase records sent as
 * eccommon.track queries to the stub shop server. Delivery happens off the test thread, so each
 * check polls the collected requests every 50 ms until a deadline instead of asserting once. The
 * splunk helper scans ShopServer.requests for a matching query and serves both the feedback and
 * the purchase checks.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.uda.yi13n.Uploads;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.collector.Collector;
import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class AppTrackersTest {
    /** The Splunk records (YQL eccommon.track) that reached the shop server and mention text. */
    private static String splunk(String text, long timeoutMs) throws Exception {
        // Each pass rescans every recorded request, so a match is found wherever it sits in the
        // list; the first matching q is returned.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Map<String, String> r : ShopServer.requests) {
                String q = r.get("q");
                // Requests with no q parameter are skipped, and both substrings must appear in the
                // same query.
                if (q != null && q.contains("eccommon.track") && q.contains(text)) {
                    return q;
                }
            }
        }
        // Null after the timeout lets each caller fail with its own assertion message.
        return null;
    }

    /** A Flurry event of a screen goes to Flurry and YI13N, joins the history and counts as the last view before an order. */
    @Test
    public void flurryEventIsSentAndRemembered() throws Exception {
        // The collector is started before logging so the event has somewhere to land.
        Collector.start();
        FlurryTracker.logEvent("discover_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.discoveryStream).withLoginStatus().withBcookie());

        JSONObject atFlurry = null;
        // Stops once a matching event is parsed or after 10 seconds; every body is reparsed on
        // each pass because the collector also holds other events.
        for (long end = System.currentTimeMillis() + 10000; atFlurry == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Collector.Request r : Collector.received("/flurry")) {
                JSONObject e = new JSONObject(r.bodyText());
                if ("discover_view_classic".equals(e.optString("name"))) {
                    atFlurry = e.getJSONObject("params");
                }
            }
        }
        assertNotNull("no Flurry event", atFlurry);
        assertEquals("discovery_stream", atFlurry.getString("screen_name"));
        assertEquals(YIDCookie.getBcookie(), atFlurry.getString("bcookie"));
        // Waits up to 30 seconds for an _E upload carrying the event name.
        assertNotNull(Uploads.await("_E", "discover_view_classic", 30000));
        List<FlurryTracker$ECFlurryEventHistory> history = FlurryTracker.getEventHistory();
        // The newest history entry is the last in the list.
        assertEquals("discover_view_classic", history.get(history.size() - 1).eventName);
        assertEquals("discover_view_classic", OrderTracker.getLastViewEvent());
    }

    /** User feedback and a purchase seen by the web page are recorded in Splunk through the YQL server. */
    @Test
    public void feedbackAndPurchasesGoToSplunk() throws Exception {
        ShopServer.start();
        // The null argument is the phone, which is expected to be recorded as na below.
        SplunkTracker.trackUserFeedback("Amy", null, "amy@example.com", "tracking test feedback", "send");
        String feedback = splunk("tracking test feedback", 10000);
        assertNotNull("no feedback record", feedback);
        assertTrue(feedback.contains("user_feedback"));
        assertTrue(feedback.contains("\"phone\":\"na\""));

        // The cart id is the search text below that finds the favourite-store record apart from
        // the purchase record.
        OrderTracker.logPurchase("cart-track-1");
        assertNotNull("no purchase record", splunk("\"action\":\"purchase\"", 10000));
        // the purchase is also checked against the user's favourite stores
        String favourite = splunk("cart-track-1", 10000);
        assertNotNull(favourite);
        assertTrue(favourite.contains("\"isFavoriteStore\":\"false\""));
    }
}
