/*
 * Drives the mini browser activity under Robolectric and checks how its WebViewClient routes each
 * kind of URL. The activity is built from its own createIntent, so the start URL arrives the way
 * the app passes it. The shadow web view then hands over the client, and the test calls
 * shouldOverrideUrlLoading on it directly, first for a dial link, then a store link, then a web
 * page.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(ECStoreTestRunner.class)
public class MiniBrowserTest {

    /** The browser opens its URL; tel: links go to the dialer, store links without a store toast, web links set the GG cookie. */
    @Test
    public void linksGoToTheDialerTheStoreOrThePage() {
        String page = "http://127.0.0.1:8095/site/news";
        // setup() takes the activity through create, start and resume, so the web view has already
        // been given the page when get() returns.
        YMobileMiniBrowserActivity activity = Robolectric.buildActivity(YMobileMiniBrowserActivity.class,
                YMobileMiniBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), page)).setup().get();
        assertEquals(page, Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = Shadows.shadowOf(activity.webView).getWebViewClient();

        // A true result means the client handled the tel link itself rather than letting the web
        // view load it. The dial intent it started is read back from the shadow activity just
        // below.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:0212345678"));
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        // Also true for a market link: no app on the test device takes that scheme, and the client
        // answers with a toast instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=com.example"));
        assertEquals("No app on this device can open this link.", ShadowToast.getTextOfLatestToast());

        // False hands the http link back to the web view. The title and cookie checks then show
        // what the client did on the way.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:8095/site/shopping"));
        assertEquals("http://127.0.0.1:8095/site/shopping", activity.getTitle().toString());
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1:8095/site/shopping").contains("GG=ggts=2000000000"));
    }
}
