/*
 * Starts ECStoreActivity with a view intent, or replays a notification's action intent, then waits
 * for the screen the link points at. awaitText is the shared wait: it pumps the main looper and
 * reads the top fragment of the shopping tab's container until its view shows the text.
 * ShortcutTest reuses it. Each test resets the shop server first so product and store data start
 * the same.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECBaseTabContainerFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchResultClusterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.shop.ShopServer;

/** Links and notifications that open the app land on the screen they point at. */
@RunWith(ECStoreTestRunner.class)
public class DeepLinkTest {
    /** Runs the app's looper (its clock too) until the screen on top of the shopping tab shows the text. */
    static View awaitText(ECStoreActivity activity, String text) {
        // The deadline is wall-clock time, 60 seconds, so a screen that never appears fails with
        // the AssertionError below instead of hanging.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread work queued so far; the 50 ms sleep then moves the clock on so
            // delayed posts fall due in the next round.
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(50);
            // The container is found under the DISCOVERY_STREAM tab's enum name as its fragment
            // tag. Its top fragment can change between rounds as screens are pushed.
            Fragment top = ((ECBaseTabContainerFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(ECConstants$ECStoreTab.DISCOVERY_STREAM.name())).getTopFragment();
            // A fragment without a view yet is skipped. The text match itself is done by the ui
            // package's SettingsTest.shows, not by the util SettingsTest in this document.
            if (top != null && top.getView() != null && com.yahoo.mobile.client.android.ecstore.ui.SettingsTest.shows(top.getView(), text)) {
                return top.getView();
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /** A product link from another app opens the product; the shop's web pages get the link's co-server name. */
    @Test
    public void productLinkOpensTheProductPage() throws Exception {
        ShopServer.reset();
        // The link names the product and carries _co and act query parameters; setup runs the
        // activity through create, start and resume.
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yecstore://item/p100003?_co=news&act=spring"))).setup().get();
        awaitText(activity, "Wireless headphones");
        // The cookies are read for the cart page under ECWebView.baseUrl, one of the shop's web
        // pages.
        String cart = ECWebView.baseUrl + "sc/view/list";
        // Waits for act=spring first because the cookie is set asynchronously. String.valueOf
        // turns a missing cookie into "null" so contains does not throw.
        ShopTests.await(() -> String.valueOf(CookieManager.getInstance().getCookie(cart)).contains("act=spring"));
        assertTrue(CookieManager.getInstance().getCookie(cart).contains("_co=news"));
    }

    /** A store search link searches its keyword as written, "+" and all. */
    @Test
    public void storeSearchLinkKeepsItsKeyword() throws Exception {
        ShopServer.reset();
        // %2B is a percent-encoded "+", so q decodes to c++. The test fails if the "+" signs are
        // read as spaces or dropped.
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yecstore://mall/search?m=search&q=c%2B%2B"))).setup().get();
        ECBaseTabContainerFragment tab = (ECBaseTabContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ECConstants$ECStoreTab.DISCOVERY_STREAM.name());
        ShopTests.await(() -> tab.getTopFragment() instanceof ECSearchResultClusterFragment);
        // The keyword reaches the result fragment through its arguments under "searchKeyword".
        assertEquals("c++", tab.getTopFragment().getArguments().getString("searchKeyword"));
    }

    /** The Open action of a notification brings the running app to its product and takes the notification away. */
    @Test
    public void notificationOpenActionOpensItsProduct() throws Exception {
        ShopServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The activity is already running before the notification is posted, matching the
        // running-app case.
        ActivityController<ECStoreActivity> controller = Robolectric.buildActivity(ECStoreActivity.class).setup();
        // The JSON payload names product p100011; "Open" and "Dismiss" are the labels given to the
        // notification's actions.
        ViewUtils.showNotificationWithActions(app,
                "{\"data\":{\"t\":\"i\",\"pid\":\"p100011\",\"title\":\"ECStore\",\"alert\":\"Back in stock\"}}", "Open", "Dismiss");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);

        // Delivers the saved intent of the action at index 1 to the running activity through
        // newIntent, as tapping that action would.
        controller.newIntent(shadowOf(shown.actions[1].actionIntent).getSavedIntent());
        awaitText(controller.get(), "Mystery novel");
        // Zero notifications left shows the action removed the one it came from.
        assertEquals(0, shadowOf(nm).size());
    }
}
