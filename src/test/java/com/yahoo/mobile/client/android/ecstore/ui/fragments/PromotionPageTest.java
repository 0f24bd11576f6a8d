/*
 * Robolectric tests for a store's price promotion and point activity. openPricePromotion opens the
 * s-tech store from a link, clicks the promotion in its promotions tab and builds the detail
 * activity from the intent that click started, because Robolectric records started activities
 * without launching them. page reads the fragment laid over the promotion's list. The web pages'
 * WebViewClients are called directly with links, to check which ones the app takes over and where
 * they lead.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPromotionProductListAdapter;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.shop.ShopServer;

/** A store's promotions open their detail and web pages, whose links lead back into the app. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PromotionPageTest {
    /**
     * Signs out after each test, including tests that never signed in.
     */
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    @Test
    public void aPromotionsProductsArePickedAndPutInTheCart() throws Exception {
        ShopTests.signIn();
        // Signed in because the picks end in cart requests made for the user.
        ECPromotionDetailActivity detail = openPricePromotion();
        View page = detail.getWindow().getDecorView();
        Tabs.awaitText(page, "10% off from NT$1000");
        Tabs.awaitText(page, "Phone case");

        // Each product's add button is looked up in the row that holds its name, the parent of the
        // name's text view.
        for (String product : new String[] {"Smart phone X", "Phone case"}) {
            ((View) Tabs.find(page, product).getParent()).findViewById(R.id.action_add_to_cart).performClick();
        }
        Tabs.awaitText(page, "2 picked");
        detail.findViewById(R.id.promotion_detail_checkout).performClick();
        // The cart count is read only once the detail activity is finishing after checkout.
        ShopTests.await(detail::isFinishing);
        // One cart request per picked product, two in all.
        assertEquals(2, ShopTests.count("cart.item"));
    }

    @Test
    public void aPromotionsProductAndDetailsOpenOverItsListAndBackReturnsToIt() throws Exception {
        ShopServer.reset();
        ECPromotionDetailActivity detail = openPricePromotion();
        Tabs.awaitText(detail.getWindow().getDecorView(), "Phone case");
        Tabs.clickRow((ListView) detail.findViewById(android.R.id.list), "Phone case");
        ECPromotionProductDetailFragment product = (ECPromotionProductDetailFragment) page(detail);
        // The product's page loads a web page whose URL ends with the case's product id p100002.
        assertTrue(Shadows.shadowOf(Tabs.find(product.getView(), WebView.class)).getLastLoadedUrl().endsWith("productdetail/p100002"));
        product.getView().findViewById(R.id.promotion_product_back).performClick();
        // The page's own back button removes it, leaving no page over the list and the promotion
        // title back in place.
        assertNull(page(detail));
        assertEquals(detail.getString(R.string.ec_title_promotion), detail.getTitle().toString());

        // a price promotion's details are its price-promotion page
        detail.findViewById(R.id.promotion_detail_content_see_more).performClick();
        assertTrue(page(detail) instanceof ECPricePromotionFragment);
        // This page is closed with the system back instead of a button, which must remove it as
        // well.
        detail.onBackPressed();
        assertNull(page(detail));
    }

    @Test
    public void aProductLinkInThePromotionsDetailsOpensInTheMainScreen() throws Exception {
        ShopServer.reset();
        // The store page is opened in the main activity first, so the link has a running main
        // screen to arrive at.
        ECStoreActivity host = ProductPageTest.open("yecstore://store/s-tech");
        ECPromotionDetailActivity detail = openPricePromotion(host);
        Tabs.awaitText(detail.getWindow().getDecorView(), "Phone case");
        detail.findViewById(R.id.promotion_detail_content_see_more).performClick();
        WebView web = Tabs.find(page(detail).getView(), WebView.class);
        // true means the client took the item link over instead of loading it in the web view.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + ECWebView.host + "/item/p100010"));

        // the link goes to the main screen below, which the system hands it to (closing the promotion)
        Intent link = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ECStoreActivity.class.getName(), link.getComponent().getClassName());
        // onNewIntent is protected, so it is called by reflection to deliver the link to the
        // running main activity; the one-second idle matches open's wait for a link's page.
        ReflectionHelpers.callInstanceMethod(host, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, link));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Tabs.awaitText(Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView(), "Desk lamp");
        // Back from the linked product lands on the store page that the promotion was opened from.
        host.onBackPressed();
        Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class);
    }

    @Test
    public void aBlankPageLoadsInPlaceAndALinkNoAppOpensIsDropped() throws Exception {
        ShopServer.reset();
        ECPromotionDetailActivity detail = openPricePromotion();
        Tabs.awaitText(detail.getWindow().getDecorView(), "Phone case");
        detail.findViewById(R.id.promotion_detail_content_see_more).performClick();
        WebView web = Tabs.find(page(detail).getView(), WebView.class);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // as on a device, a link that no installed app takes cannot be started
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(web, "about:blank"));
        assertTrue(client.shouldOverrideUrlLoading(web, "foo://x"));
    }

    /** A refresh to one of the promotion's categories that has no products loads once and stops. */
    @Test
    public void aCategoryWithoutProductsEndsTheLoading() throws Exception {
        ShopServer.reset();
        ECPromotionDetailActivity detail = openPricePromotion();
        Tabs.awaitText(detail.getWindow().getDecorView(), "Phone case");
        // The adapter is read from the activity's field by reflection, and its refresh listener
        // counts completed loads in pages.
        ECPromotionProductListAdapter adapter = ReflectionHelpers.getField(detail, "mAdapter");
        ListView list = (ListView) detail.findViewById(android.R.id.list);
        AtomicInteger pages = new AtomicInteger();
        adapter.setRefreshCompleteListener(pages::incrementAndGet);
        // Clearing the recorded requests makes the final count cover only this refresh.
        ShopServer.requests.clear();
        adapter.refreshWithNewCategory("none");
        // the list shows its loading row, which asks for the next page, while more may come
        for (int shown = 1; shown <= 3 && adapter.getCount() > 0; shown++) {
            final int loaded = shown;
            // Round n waits for the nth completed load, then asks for the last row's view as the
            // list would when it scrolls there. If the adapter kept requesting pages, a second
            // request would make the final count 2 instead of 1.
            ShopTests.await(() -> pages.get() >= loaded);
            if (adapter.getCount() > 0) {
                adapter.getView(adapter.getCount() - 1, null, list);
            }
        }
        assertEquals(0, adapter.getCount());
        assertEquals(1, ShopTests.count("app.get_promotion_products"));
    }

    private static ECPromotionDetailActivity openPricePromotion() throws Exception {
        // Opens the store fresh, for tests that need no main screen afterwards.
        return openPricePromotion(ProductPageTest.open("yecstore://store/s-tech"));
    }

    /** Opens Tech Corner's price promotion from its store page, opened by a link. */
    private static ECPromotionDetailActivity openPricePromotion(ECStoreActivity host) throws Exception {
        // The click starts the detail activity through an intent; buildActivity with that intent
        // and setup runs it through create, start and resume before returning it.
        ProductPageTest.clickable(promotions(host), "10% off from NT$1000").performClick();
        return Robolectric.buildActivity(ECPromotionDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The page laid over the promotion's list, or null. */
    private static Fragment page(ECPromotionDetailActivity detail) {
        // Pending transactions run first, so a page just added or removed is seen at once; null
        // means no page is laid over the list, as the tests expect after each back.
        detail.getSupportFragmentManager().executePendingTransactions();
        return detail.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aPointActivityWebPageRoutesItsLinksToProductsAndStores() throws Exception {
        ShopTests.signIn();
        ECStoreActivity host = ProductPageTest.open("yecstore://store/s-tech");
        ProductPageTest.clickable(promotions(host), "Double points week").performClick();
        View page = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECPointActivityDetailFragment.class).getView();
        WebView web = Tabs.find(page, WebView.class);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The point activity page's URL carries both the activity id and the store id.
        assertTrue(url, url.contains("act_id=pa-tech") && url.contains("sid=s-tech"));

        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // An item link on the app's web host is taken over and opens its product page in the
        // discovery tab.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://" + ECWebView.host + "/item/p100003"));
        Tabs.awaitText(Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView(),
                "Wireless headphones");
        host.onBackPressed();
        // After back, the same client takes a store link, which opens that store's page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://" + ECWebView.host + "/store/s-home"));
        Tabs.awaitText(Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class).getView(),
                "Home Goods");
    }

    /** Opens the store's promotions tab. */
    private static View promotions(ECStoreActivity host) throws Exception {
        // Waits for the store name before clicking the tab, then for a promotion title so the list
        // has loaded; the whole store view is returned for callers to search in.
        View store = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECStoreMainPageFragment.class).getView();
        Tabs.awaitText(store, "Tech Corner");
        store.findViewById(R.id.store_tab_promotions).performClick();
        Tabs.awaitText(store, "10% off from NT$1000");
        Tabs.pause();
        return store;
    }
}
