/*
 * Robolectric test of the AppGraph profiler against the stub Collector server. AppGraph.start runs
 * a worker thread that fetches the app list, checks which listed packages are installed, posts a
 * profile and stores the server's next update time. The test waits for the run started by the
 * app's own start, then clears the recorded requests and the appgraph_config preferences and
 * scripts both replies. Finally it checks the posted profile and that a second start returns no
 * thread.
 */
package com.yahoo.mobile.client.share.android.appgraph;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class AppGraphTest {
    /** The profiler fetches the list, reports which listed apps are installed, and waits until the server's next update. */
    @Test
    public void profilesTheListedAppsAndPostsTheResult() throws Exception {
        Collector.start();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // the app's own start runs the profiler too: let it end, then start from a clean record
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("AppGraphProfiler".equals(t.getName())) {
                t.join(20000);
            }
        }
        ShadowLooper.idleMainLooper();
        Collector.clear();
        // Dropping any stored "next" time lets the start below run.
        app.getSharedPreferences("appgraph_config", 0).edit().clear().commit();
        // The list holds this app's own package, which is installed, and an absent one, so
        // "installed" should have exactly one entry.
        Collector.reply("/appgraph/apps", 200, "{\"process\":true,\"data\":{\"list_guid\":\"g-1\",\"apps\":[\""
                + pkg + "\",\"com.example.absent\"]}}");
        Collector.reply("/appgraph/profile", 200, "{\"next_update\":4102444800}");
        try {
            Thread worker = AppGraph.start(app);
            assertNotNull(worker);
            // Idles the main looper while the worker runs, for up to 20 s, so anything it posts
            // there can run.
            for (long end = System.currentTimeMillis() + 20000; worker.isAlive() && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();

            Collector.Request post = Collector.await("/appgraph/profile", 1000);
            assertNotNull("no profile posted", post);
            JSONObject profile = new JSONObject(post.bodyText());
            assertEquals("g-1", profile.getString("list_guid"));
            assertEquals(pkg, profile.getString("app_id"));
            JSONArray installed = profile.getJSONArray("installed");
            assertEquals(1, installed.length());
            assertEquals(pkg, installed.getJSONObject(0).getString("id"));

            // the server's next_update (seconds) is kept, so a start before then does nothing
            assertEquals(4102444800000L, app.getSharedPreferences("appgraph_config", 0).getLong("next", 0));
            // The current time is before "next", so start returns no worker.
            assertNull(AppGraph.start(app));
        } finally {
            // Clears the scripted replies and recorded requests so that later tests start from an
            // empty collector.
            Collector.clear();
        }
    }
}
