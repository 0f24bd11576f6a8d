/*
 * Robolectric test of crash reporting: a history event is recorded, a background thread dies with
 * an uncaught exception, and the test then looks among the services the application started for
 * the crash report intent. Robolectric records started services without running them, so the test
 * runs that intent through ReportCrashIntentService itself. It then polls the stub shop server for
 * two eccommon.track records, one carrying the crash and one carrying a screen key.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class ReportCrashTest {
    /** An uncaught exception starts the crash report service, which records it in Splunk with the recent events. */
    @Test
    public void uncaughtExceptionIsReportedWithTheRecentEvents() throws Exception {
        ShopServer.start();
        // Recorded before the crash so the report has a recent event to include, checked later as
        // before_crash_event ###.
        FlurryTracker.recordHistory("before_crash_event", new ECFlurryParams().putIfNotEmpty("k", "v"));
        // Switched on only around the crash and switched off in finally, so later tests never
        // inherit it, even if join is interrupted.
        ECStoreApplication.setShowCrashScreen(true);
        try {
            Thread crashing = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalArgumentException("report crash test");
                }
            });
            crashing.start();
            // join waits until the thread has died and its uncaught exception has been handled
            // before the started services are read.
            crashing.join();
        } finally {
            ECStoreApplication.setShowCrashScreen(false);
        }

        Intent started = null;
        // Drains every recorded service start and keeps the last whose crash profile carries this
        // test's message, skipping unrelated services.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ReportCrashIntentService$CrashProfile profile = i.getParcelableExtra("crash_profile");
            if (profile != null && "report crash test".equals(profile.crash.getMessage())) {
                started = i;
            }
        }
        assertNotNull("the crash report service was not started", started);
        // the host runs the service with the intent it was started with
        Robolectric.buildIntentService(ReportCrashIntentService.class, started).create().handleIntent();

        String crash = null;
        String screen = null;
        // Polls until both records are seen or 10 seconds pass; String.valueOf turns a missing q
        // into the text null, so contains never throws.
        for (long end = System.currentTimeMillis() + 10000; (crash == null || screen == null) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Map<String, String> r : ShopServer.requests) {
                String q = String.valueOf(r.get("q"));
                // A query with the crash message counts as the crash record; any other track query
                // with a screen key counts as the screen record.
                if (q.contains("eccommon.track") && q.contains("report crash test")) {
                    crash = q;
                } else if (q.contains("eccommon.track") && q.contains("\"screen\"")) {
                    screen = q;
                }
            }
        }
        assertNotNull("no crash record", crash);
        assertTrue(crash.contains("before_crash_event ### "));
        assertTrue(crash.contains("stackTrace"));
        assertNotNull("no screen crash record", screen);
    }
}
