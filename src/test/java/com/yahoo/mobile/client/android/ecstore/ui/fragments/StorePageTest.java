/*
 * Drives store pages through the app's activity against the shop stub server. Tabs helpers give
 * the top fragment of the discovery tab and wait for text to appear. Tests that sign in are undone
 * by signOut after each test, so no session carries over. One test parses point activities
 * directly. Another posts a push payload through the app's notification code and starts the app
 * from that notification's content intent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.shop.ShopServer;

/**
 * The store info popup and the store page from a product, a link or a notification, its
 * products, categories and info.
 */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StorePageTest {
    /**
     * Runs after every test, including those that never sign in.
     */
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    @Test
    public void aProductLeadsToItsStoreWithCategoriesProductsPromotionsAndFavourite() throws Exception {
        ShopTests.signIn();
        // Opens the product by its deep link and leaves it on top of the discovery tab.
        ECStoreActivity host = ProductPageTest.open("yecstore://item/smart-phone-p100001");
        View product = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
        Tabs.awaitText(product, "Smart phone X");
        // The product's all-products link pushes its store's page onto the same tab.
        product.findViewById(R.id.all_store_products).performClick();
        View store = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class).getView();
        Tabs.awaitText(store, "Wireless headphones");

        // the store's own category opens the store again with only its products
        Tabs.awaitText(store, "Audio");
        Tabs.pause();
        // Copies the view into a variable that never changes, so the lambda below can capture it
        // while store is reassigned.
        View whole = store;
        ((View) Tabs.find(whole, "Audio").getParent()).performClick();
        // A different top view means a new store page was pushed for the category.
        ShopTests.await(() -> Tabs.tab(host, ECConstants$ECStoreTab.DISCOVERY_STREAM).getTopFragment().getView() != whole);
        store = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class).getView();
        Tabs.awaitText(store, "Wireless headphones");
        // The phone belongs to another category, so the filtered page must not list it.
        assertFalse(Tabs.shows(store, "Smart phone X"));

        Tabs.pause();
        store.findViewById(R.id.add_store_collection_button).performClick();
        // Waits for the favourite call to reach the stub before its query is read.
        ShopTests.await(() -> ShopTests.lastRequest("collection.store_collection") != null);
        String q = ShopTests.lastRequest("collection.store_collection").get("q");
        // The favourite is sent as an insert that names the store's id.
        assertTrue(q, q.startsWith("insert") && q.contains("s-tech"));

        store.findViewById(R.id.store_tab_promotions).performClick();
        Tabs.awaitText(store, "10% off from NT$1000");
        Tabs.awaitText(store, "Double points week");
        Tabs.awaitText(store, "NT$200 e-coupon");
    }

    @Test
    public void theInfoPopupOpensNotesShareAndRatingsAndAddsAShortcut() throws Exception {
        ShopTests.signIn();
        // Opens the store directly by its link, with no product page before it.
        ECStoreActivity host = ProductPageTest.open("yecstore://store/s-tech");
        // Each action reopens the popup through info, which waits for the store name before
        // tapping.
        info(host).getContentView().findViewById(R.id.shopping_notes).performClick();
        View note = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductShoppingNoteFragment.class).getView();
        Tabs.awaitText(note, "Tech Corner ships within 24 hours.");
        // Back returns to the store page, so the next popup has a page to open from.
        host.onBackPressed();
        info(host).getContentView().findViewById(R.id.share).performClick();
        View share = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreShareFragment.class).getView();
        Tabs.awaitText(share, "https://yho.com/tech");
        host.onBackPressed();
        info(host).getContentView().findViewById(R.id.more_options).performClick();
        View ratings = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreEvaluationPage.class).getView();
        // The ratings page shows a WebView, and the shadow records the last URL it loaded.
        String url = Shadows.shadowOf(Tabs.find(ratings, WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("sid=s-tech"));
        host.onBackPressed();

        // The shortcut goes out as a launcher broadcast, and a toast confirms it.
        info(host).getContentView().findViewById(R.id.shortcut).performClick();
        ShopTests.await(() -> shortcut() != null);
        assertEquals("Tech Corner", shortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        String added = host.getString(R.string.ec_shortcut_added);
        ShopTests.await(() -> added.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A store's point activity of a kind the app doesn't know is listed after the known ones, and loses none. */
    @Test
    public void pointActivitiesOfAnUnknownKindAreKept() {
        List<ECPointActivity> activities = ECPointActivities.parse("{\"query\":{\"results\":{\"Response\":{\"Status\":\"OK\","
                + "\"Result\":{\"pointActivities\":{\"pointActivity\":[{\"storeId\":\"s-tech\",\"subType\":\"Lottery\",\"title\":\"Draw\"},"
                + "{\"storeId\":\"s-tech\",\"subType\":\"RaisePoint\",\"title\":\"Double points\"}]}}}}}}").pointActivity;
        assertEquals("Double points", activities.get(0).title);
        assertEquals("Draw", activities.get(1).title);
    }

    /** A tapped notification about a store opens it on the feed: its home, or its products where it has no home. */
    @Test
    public void aTappedStoreNotificationShowsTheStore() throws Exception {
        // Resets the stub so earlier tests' changes don't alter the stores shown.
        ShopServer.reset();
        View tech = notified("s-tech");
        Tabs.awaitText(tech, "10% off from NT$1000");
        // The store page's background is expected to be plain white.
        assertEquals(Color.WHITE, ((ColorDrawable) tech.getBackground()).getColor());
        // This store has no home page, so its product list shows instead.
        Tabs.awaitText(notified("s-books"), "Mystery novel");
    }

    /** Starts the app from a tap on a notification about the store, as the push service posts it; gives the store page. */
    private static View notified(String sid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The payload's t and sid mark it as a store notification for the given id.
        ViewUtils.showNotification(app, "{\"data\":{\"t\":\"st\",\"sid\":\"" + sid + "\",\"alert\":\"New in store\"}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the tap takes the notification away
        ECStoreActivity host = Tabs.start(Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        return Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class).getView();
    }

    private static Intent shortcut() {
        Intent shortcut = null;
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps the last install-shortcut broadcast, or null when none was sent.
            shortcut = "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? i : shortcut;
        }
        return shortcut;
    }

    /** Opens the store page's info popup. */
    private static PopupWindow info(ECStoreActivity host) throws Exception {
        // Waits for the store name so the info button is on a loaded page before it is tapped.
        Tabs.pause();
        View store = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class).getView();
        Tabs.awaitText(store, "Tech Corner");
        store.findViewById(R.id.store_info).performClick();
        Tabs.pause();
        // The popup is found through the application's shadow, as the latest one shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
