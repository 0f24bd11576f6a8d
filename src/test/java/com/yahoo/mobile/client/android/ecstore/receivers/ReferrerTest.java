/*
 * Checks the install-referrer receiver: a broadcast referrer is stored in preferences and sent to
 * the shop's track endpoint, and a second, utm_-tagged referrer does not replace the stored one.
 */
package com.yahoo.mobile.client.android.ecstore.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class ReferrerTest {
    /**
     * Delivers the referrer broadcast only to this app's package, then idles the main looper so
     * the receiver has run before the helper returns.
     */
    private static void install(String referrer) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", referrer));
        ShadowLooper.idleMainLooper();
    }

    /** The store's install referrer is kept and reported; campaign-tagged ones are reported only. */
    @Test
    public void installReferrerIsSavedAndReportedUnlessItIsACampaignTag() throws Exception {
        ShopServer.reset();
        install("store_partner=tw01");
        assertEquals("store_partner=tw01", PreferenceUtils.getInstallReferrer());
        // The track request is sent asynchronously, so the test waits until one is recorded.
        ShopTests.await(() -> ShopTests.lastRequest("track") != null);
        String q = ShopTests.lastRequest("track").get("q");
        assertTrue(q, q.contains("\"eventname\":\"install_referrer\"") && q.contains("store_partner=tw01"));

        install("utm_source=news");
        // Still the first value, so the utm_source referrer was not saved.
        assertEquals("store_partner=tw01", PreferenceUtils.getInstallReferrer());
    }
}
