/*
 * Tests how YSNSnoopy routes events to the yi13n store and the Flurry store, both of which end up
 * at the collector. flurry polls the collector's /flurry requests for an event by name and kind;
 * Uploads.await does the same for yi13n batches. The last trackEvent argument is the destination
 * mask: in these tests 3 reaches both stores and 2 reaches only yi13n.
 */
package com.yahoo.mobile.client.android.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.uda.yi13n.Uploads;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class YSNSnoopyTest {
    /** The Flurry events that reached the Flurry server under this name, by kind. */
    private static JSONObject flurry(String name, String kind, long timeoutMs) throws Exception {
        // Every 50 ms the whole list of /flurry requests is reparsed, so a match is found however
        // late it arrived; on timeout the result is null.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Collector.Request r : Collector.received("/flurry")) {
                JSONObject e = new JSONObject(r.bodyText());
                // optString gives "" for a missing field, so bodies without a name or kind never
                // match.
                if (name.equals(e.optString("name")) && kind.equals(e.optString("kind"))) {
                    return e;
                }
            }
        }
        return null;
    }

    /** An event for both destinations reaches the yi13n and the Flurry store; global params go with later batches. */
    @Test
    public void eventsFanOutToTheStores() throws Exception {
        Collector.start();
        YSNSnoopy snoopy = YSNSnoopy.getInstance();
        // Set before the event, so it should travel in that event's batch under "bp".
        snoopy.setGlobalParam("snoopy_test_global", "g1");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pos", 3);
        snoopy.trackEvent("fanout_event", true, params, 3);
        snoopy.trackScreenView("fanout_screen", new HashMap<String, Object>(), 3);

        JSONObject atFlurry = flurry("fanout_event", "event", 10000);
        assertNotNull(atFlurry);
        // The integer 3 arrives at Flurry as the string "3".
        assertEquals("3", atFlurry.getJSONObject("params").getString("pos"));
        // A screen view reaches Flurry as an event named ScreenView, not under the screen's own
        // name.
        JSONObject screen = flurry("ScreenView", "event", 10000);
        assertNotNull(screen);
        // The first yi13n upload gets the longest wait, 30 seconds.
        JSONObject atYi13n = Uploads.await("_E", "fanout_event", 30000);
        assertNotNull(atYi13n);
        assertEquals("g1", atYi13n.getJSONObject("bp").getString("snoopy_test_global"));
        JSONObject view = Uploads.await("_sn", "fanout_screen", 10000);
        assertNotNull(view);
    }

    /** A timed event is timed by Flurry and sent to yi13n with its duration when it ends. */
    @Test
    public void timedEventsCarryTheirDuration() throws Exception {
        Collector.start();
        YSNSnoopy.getInstance().startTimedEvent("timed_test", new HashMap<String, Object>());
        // The 20 ms pause sets the lower bound checked on the duration below.
        Thread.sleep(20);
        YSNSnoopy.getInstance().endTimedEvent("timed_test", new HashMap<String, Object>());

        assertNotNull(flurry("timed_test", "timed_start", 10000));
        assertNotNull(flurry("timed_test", "timed_end", 10000));
        JSONObject ended = Uploads.await("_E", "timed_test", 30000);
        assertNotNull(ended);
        assertTrue(ended.getJSONObject("event").getJSONObject("pp").getLong("duration") >= 20);
    }

    /** The destination mask picks the stores, and Flurry refuses more than ten parameters. */
    @Test
    public void maskAndFlurryLimitDecideWhereEventsGo() throws Exception {
        Collector.start();
        YSNSnoopy.getInstance().trackEvent("yi13n_only_event", true, new HashMap<String, Object>(), 2);
        Map<String, Object> many = new HashMap<String, Object>();
        // Eleven parameters, p0 to p10: one more than Flurry accepts.
        for (int i = 0; i < 11; i++) {
            many.put("p" + i, i);
        }
        YSNSnoopy.getInstance().trackEvent("many_params_event", true, many, 3);

        // The yi13n uploads are awaited first, so both events have been handled before the short
        // 500 ms Flurry checks run.
        assertNotNull(Uploads.await("_E", "yi13n_only_event", 30000));
        assertNotNull(Uploads.await("_E", "many_params_event", 10000));
        assertNull(flurry("yi13n_only_event", "event", 500));
        assertNull(flurry("many_params_event", "event", 500));
    }
}
