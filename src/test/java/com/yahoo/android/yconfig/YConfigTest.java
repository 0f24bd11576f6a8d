package com.yahoo.android.yconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.configserver.ConfigServer;

@RunWith(ECStoreTestRunner.class)
public class YConfigTest {

    /** The config server runs before the app starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        ConfigServer.start();
    }

    /** The app's start fetches its experiments and features before the first retry is due. */
    @Test
    public void appStartFetchesAssignedExperimentsAndFeatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ECStoreActivity.class, launch).setup();
        YConfig config = YConfig.getInstance(app);
        // the first retry would come 10 s after the start (counted by the sleeps: the sandbox's clock is paused)
        for (int i = 0; i < 160 && !config.isReady(); i++) {
            Thread.sleep(50);
        }
        assertTrue("fetch finished", config.isReady());

        List<String> requests = ConfigServer.requests();
        String body = requests.get(requests.size() - 1);
        JSONObject request = new JSONObject(body);
        assertEquals(app.getPackageName(), request.getString("appId"));
        assertEquals("assigned", request.getString("responseType"));
        assertEquals("1.0.0", request.getJSONObject("sdks").getJSONObject("yconfig").getString("version"));

        ConfigResolver resolver = config.getResolver();
        String assigned = new JSONObject(ConfigServer.answer(body, "B=" + YIDCookie.getBcookie())).getJSONObject("experiments")
                .getJSONObject("home_layout").getString("assigned");
        assertEquals(assigned, resolver.getString("home_layout", "none"));
        assertEquals("Search the store", resolver.getString("search_hint", "none"));
        assertEquals("none", resolver.getString("k", "none"));
    }
}
