/*
 * Tests the TelemetryLog singleton in two ways: a timed event must be sent to a local collector,
 * and the sample rate must decide which events are kept.
 */
package com.yahoo.mobile.client.share.telemetry;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class TelemetryLogTest {
    /** The app loads the telemetry setting; a duration event is timed and sent to the telemetry server. */
    @Test
    public void durationEventIsSent() throws Exception {
        Collector.start();
        TelemetryLog log = TelemetryLog.getInstance();
        log.logDurationStart("refresh_stream_test");
        SystemClock.sleep(30);
        log.logDurationStop("refresh_stream_test");

        Collector.Request r = null;
        // Polls the collector every 50 ms for up to ten seconds until a /telemetry request body
        // names the test's event. Other requests can arrive on the same path, so each body is
        // checked.
        for (long end = System.currentTimeMillis() + 10000; r == null && System.currentTimeMillis() < end; ) {
            for (Collector.Request each : Collector.received("/telemetry")) {
                if (each.bodyText().contains("refresh_stream_test")) {
                    r = each;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("no telemetry event arrived", r);
        JSONObject event = new JSONObject(r.bodyText());
        assertEquals("event", event.getString("kind"));
        // The value is the measured duration, which must be at least the 30 ms slept between start
        // and stop.
        assertTrue(event.getLong("value") >= 30);
    }

    /** A sample rate of 0 drops every event; rates outside 0..1 are clamped. */
    @Test
    public void sampleRateZeroDropsEvents() {
        TelemetryLog log = TelemetryLog.getInstance();
        try {
            // A rate of -3 clamps to 0, which drops the event, and 7 clamps to 1, which keeps it.
            // The finally block restores 1 because the singleton outlives this test.
            log.setSampleRate(-3f);
            assertFalse(log.shouldSample("any"));
            log.setSampleRate(7f);
            assertTrue(log.shouldSample("any"));
        } finally {
            log.setSampleRate(1f);
        }
    }
}
