/*
 * Checks the EYC client against a local EYC server under Robolectric. A first apps request is
 * answered over the network, and a repeated one is answered from the cache with no new server
 * request. An icon URL, built from the market's iconURL attribute and an app's logo path, then
 * loads as a bitmap. Every listener callback appends to one shared list, so the list's size counts
 * the answers and its index order records which step produced which answer.
 */
package com.yahoo.mobile.client.share.eyc;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.eyc.model.Applications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.eyc.EycServer;

@RunWith(ECStoreTestRunner.class)
public class EYCClientTest {

    /**
     * Polls up to 200 times at 25 ms each, about five seconds, until results holds count entries.
     * Each round runs queued main-looper tasks so callbacks posted there get delivered. On timeout
     * it returns quietly, and the following get or assertion fails.
     */
    static void await(List<?> results, int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The apps listed for this app in the device's locale come from the service, then from the cache; icons load. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void appsForTheClientAndLocaleThenCachedAndIcon() throws Exception {
        EycServer.start();
        Application app = RuntimeEnvironment.getApplication();
        EYCClient client = EYCClient.create(app);
        final List<Object> results = new ArrayList<Object>();
        EYCListener<Applications> listener = new EYCListener<Applications>() {
            @Override
            public void onResponse(Applications response) {
                results.add(response);
            }

            @Override
            public void onError(EYCException error) {
                results.add(error);
            }
        };
        client.fetchApplications(listener, null, app.getPackageName());
        await(results, 1);
        Applications apps = (Applications) results.get(0);
        List<String> names = new ArrayList<String>();
        for (com.yahoo.mobile.client.share.eyc.model.Application a : apps.applications) {
            names.add(a.getDisplayName());
        }
        assertEquals("[Mail, Weather, Auction]", names.toString());
        assertEquals("com.yahoo.mobile.client.android.auction", apps.applications.get(2).appId);
        assertEquals(true, apps.applications.get(2).isFeaturedFor(app.getPackageName()));

        // Counts the requests seen so far. The second fetch must add none. Its answer must already
        // be in results right after the call, with no waiting, because the count is checked at
        // once.
        int before = EycServer.requests().size();
        client.fetchApplications(listener, null, app.getPackageName());
        assertEquals(2, results.size());
        assertEquals(before, EycServer.requests().size());

        client.fetchIcon("mail", apps.market.attributes.get("iconURL") + apps.applications.get(0).getLogoUrl(),
                new EYCLogoListener() {
                    @Override
                    public void onLogo(Bitmap logo) {
                        results.add(logo);
                    }

                    @Override
                    public void onError(EYCException error) {
                        results.add(error);
                    }
                });
        await(results, 3);
        assertNotNull(results.get(2));
        assertEquals(48, ((Bitmap) results.get(2)).getWidth());
    }
}
