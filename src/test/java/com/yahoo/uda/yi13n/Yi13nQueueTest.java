package com.yahoo.uda.yi13n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import java.util.Properties;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class Yi13nQueueTest {
    /** A screen view and an event are stored in the event database and sent together in a batch. */
    @Test
    public void screenViewsAndEventsAreQueuedAndSentInABatch() throws Exception {
        Collector.start();
        // as the app's screens do
        YI13NTracker.trackScreen(YI13NTracker.discoveryStream, new ECScreenParams("queue-test", null, null));
        YI13NTracker.trackEvent("queue_click", new ECEventParams("home", "top", "btn", "7", "buy", 1, 0, "on"));

        JSONObject view = Uploads.await("c_name", "queue-test", 30000);
        assertNotNull("no page view uploaded", view);
        assertEquals("pv", view.getJSONObject("event").getString("t"));
        assertEquals("discovery_stream", view.getJSONObject("event").getJSONObject("pp").getString("_sn"));
        assertEquals(true, view.getJSONObject("event").getJSONObject("pp").has("b_id"));
        assertEquals(Long.parseLong(Yi13nClient.getInstance().getConfig("appspid")), view.getJSONObject("event").getLong("s"));
        assertEquals("Android", view.getJSONObject("bp").getString("_os"));
        JSONObject click = Uploads.await("_E", "queue_click", 10000);
        assertNotNull("no event uploaded", click);
        assertEquals("queue_click", click.getJSONObject("event").getJSONObject("pp").getString("outcm"));
        assertEquals("7", click.getJSONObject("event").getJSONObject("pp").getString("t_id"));
    }

    /** An event tracked soon after a flush, with none after it, goes out when the queue is idle. */
    @Test
    public void aLastEventIsSentWhenTheQueueGoesIdle() throws Exception {
        Collector.start();
        YI13NTracker.trackEvent("first_click", new ECEventParams("home", "top", "btn", "9", "buy", 1, 0, "on"));
        assertNotNull("no event uploaded", Uploads.await("_E", "first_click", 30000));
        YI13NTracker.trackEvent("last_click", new ECEventParams("home", "top", "btn", "9", "buy", 1, 0, "on"));
        // nothing flushes from here on but the worker itself
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
            for (Collector.Request upload : Collector.received("/v1/public/yql")) {
                if (Uploads.batch(upload).toString().contains("\"outcm\":\"last_click\"")) {
                    return;
                }
            }
        }
        fail("the last event was never sent");
    }

    /** A start with a buffer type other than SQLite fails, and the log calls after it are refused, not crashed on. */
    @Test
    public void aStartWithAnotherBufferTypeLeavesLoggingRefused() throws Exception {
        Yi13nClient client = ReflectionHelpers.callConstructor(Yi13nClient.class);
        Properties config = new Properties();
        config.setProperty("appspid", Yi13nClient.getInstance().getConfig("appspid"));
        config.setProperty("appname", "ecstore");
        try {
            client.start(BufferType.SQLITE + 1, config, RuntimeEnvironment.getApplication());
            fail("started");
        } catch (TrackingException expected) {
        }
        client.logEventSimple(EventType.EVENT, 1L, "after_failed_start", 0, null, null, null);
    }

    /** A batch the server refuses stays in the database and goes with a later flush. */
    @Test
    public void refusedBatchIsKeptAndSentLater() throws Exception {
        Collector.start();
        Collector.reply("/v1/public/yql", 500, "{}");
        try {
            YI13NTracker.trackEvent("kept_event", new ECEventParams("home", "top", "btn", "8", "buy", 1, 0, "on"));
            JSONObject refused = Uploads.await("_E", "kept_event", 30000);
            assertNotNull("no upload tried", refused);

            Collector.reply("/v1/public/yql", 200, "{}");
            JSONObject accepted = Uploads.await("_E", "kept_event", refused.getInt("upload") + 1, 20000);
            assertNotNull("the refused event was not sent again", accepted);
        } finally {
            Collector.clear();
        }
    }
}
