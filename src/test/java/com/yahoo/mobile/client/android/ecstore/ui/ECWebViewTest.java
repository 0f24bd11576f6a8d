package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.SignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The in-app store pages: the signed-in user's cookies, link routing, and reloading a broken cart page. */
@RunWith(ECStoreTestRunner.class)
public class ECWebViewTest {
    /** What a store page screen hears from its web view. */
    static class Screen implements ECWebView.OnECWebViewEventListener {
        /**
         * Callbacks in the order they arrived; the tests compare its toString with an expected
         * list.
         */
        final List<String> events = new ArrayList<String>();

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            events.add("ssl");
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            events.add("route " + url);
            // True, taking over the load, only for the external test host; store URLs are left to
            // the web view.
            return url.startsWith("https://elsewhere.example/");
        }

        public void onPageFinished(WebView view, String url) {
            events.add("finished " + url);
        }

        public void onReceivedTitle(String title) {
            events.add("title " + title);
        }

        public void onPageWithCSSFinished() {
            events.add("css");
        }

        public void onGoBack() {
            events.add("back");
        }

        public void onReload() {
            events.add("reload");
        }
    }

    @Test
    public void signedInUserCookiesGoToTheStoreHostsOnly() throws Exception {
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        // The web view is given a fully set-up activity as its context.
        ECWebView web = new ECWebView(Robolectric.buildActivity(ECStoreActivity.class).setup().get());
        String cart = ECWebView.baseUrl + "sc/view/list";

        // signed out: whatever the web view held is dropped
        CookieManager.getInstance().setCookie(cart, "Y=old");
        web.syncCookies(cart);
        assertNull(CookieManager.getInstance().getCookie(cart));

        signIn.signInThroughWeb(ECStoreApplication.getAccountManager());
        IAccount account = NetworkUtils.getCurrentAccount();
        web.syncCookies(cart);
        // Syncing a URL outside the store must add no cookies there, checked below.
        web.syncCookies("https://elsewhere.example/");
        String cookies = CookieManager.getInstance().getCookie(cart);
        // the account holds each cookie whole ("Y=...; path=...")
        assertTrue(cookies, cookies.contains(account.getYCookie().split(";")[0]) && cookies.startsWith("Y="));
        assertTrue(cookies, cookies.contains("; " + account.getTCookie().split(";")[0]) && account.getTCookie().startsWith("T="));
        assertNull(CookieManager.getInstance().getCookie("https://elsewhere.example/"));
    }

    @Test
    public void linksAreRoutedAndABrokenCartPageIsReloadedThreeTimes() {
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        ECWebView web = new ECWebView(activity);
        activity.setContentView(web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String cart = ECWebView.baseUrl + "sc/view/list";

        // with no screen listening, the web view follows links itself
        assertFalse(client.shouldOverrideUrlLoading(web, ECWebView.baseUrl + "item?id=1"));
        assertEquals(ECWebView.baseUrl + "item?id=1", web.currentUrl);

        Screen screen = new Screen();
        web.setOnECWebViewEventListener(screen);
        // With a listener set, its answer decides: true for the external host, false for the cart.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertFalse(client.shouldOverrideUrlLoading(web, cart));
        // the page's own signals are never loaded
        assertTrue(client.shouldOverrideUrlLoading(web, "ecstorewebview://domReady"));

        // The cart page finishes and its style sheet is in: its HTML is checked before it is shown.
        web.currentUrl = cart;
        // The finished page reaches the screen at once, but the css callback is held back until
        // the HTML check, as the event list shows.
        client.onPageFinished(web, cart);
        assertTrue(client.shouldOverrideUrlLoading(web, "ecstorewebview://cssReady"));
        // The cssReady signal makes the web view load a javascript: URL that calls
        // checkhtmlValidity on the droid interface.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.droid.checkhtmlValidity("));
        assertEquals("[route https://elsewhere.example/page, route " + cart + ", finished " + cart + "]",
                screen.events.toString());

        // The object registered as droid is the one the injected script calls.
        JIFace page = (JIFace) shadowOf(web).getJavascriptInterface("droid");
        screen.events.clear();
        // Each of the first three broken checks triggers one reload, posted to the main looper,
        // which is why the looper is drained after each.
        for (int i = 0; i < 3; i++) {
            page.checkhtmlValidity("<a href=\"\">buy</a><select name=\"pspec_num\"></select>");
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, shadowOf(web).getReloadInvocations());
        // the fourth broken page is shown as it is
        page.checkhtmlValidity("<a href=\"\">buy</a>");
        ShadowLooper.idleMainLooper();
        // Still 3: the reload limit is spent, so the fourth page is passed through.
        assertEquals(3, shadowOf(web).getReloadInvocations());
        // After the three reloads the screen finally gets finished and css for the cart.
        assertEquals("[reload, reload, reload, finished " + cart + ", css]", screen.events.toString());
    }
}
