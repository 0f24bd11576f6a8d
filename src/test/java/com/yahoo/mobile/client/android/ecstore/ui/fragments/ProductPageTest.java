/*
 * Robolectric tests that open product pages from yecstore links and use them as a user would, then
 * check what the page shows and what requests reach the stub shop server. Each test starts the app
 * through open or Tabs.start, finds the fragment on top of the discovery stream tab and clicks its
 * views. Tests that sign in are signed out again by signOut after every run. PromotionPageTest and
 * StorePageTest reuse open, and PromotionPageTest also reuses clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListSurpriseDealTimerFrame;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshStaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$SurpiseDealTimerRow;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$SurpriseDealScratchRow;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.shop.ShopServer;

/** The product page from a link, buying through the spec chooser, its sub-pages; a voucher's
 * instructions; a surprise deal from the feed. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ProductPageTest {
    /**
     * Runs after every test, signed in or not, so no session carries over into the next test.
     */
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /**
     * Package-visible so the promotion and store page tests open their pages the same way; the
     * link arrives at start as an ACTION_VIEW intent.
     */
    static ECStoreActivity open(String link) {
        ECStoreActivity host = Tabs.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // a link's page comes a second after the app shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return host;
    }

    @Test
    public void showsTheProductAndAddsTheChosenSizeToTheCart() throws Exception {
        ShopTests.signIn();
        ECStoreActivity host = open("yecstore://item/rain-jacket-p100005");
        ECProductItemFragment product = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class);
        View page = product.getView();
        // The title, price and seller are awaited before any click, so the footer acts on a loaded
        // product rather than an empty page.
        Tabs.awaitText(page, "Rain jacket");
        Tabs.awaitText(page, "$1,680");
        Tabs.awaitText(page, "Style House");
        // what the jacket's buyers also viewed: the store's other products
        Tabs.awaitText(page.findViewById(R.id.related_product_container), "Running sneakers");

        Tabs.awaitText(page, "Add to cart");
        // The add-to-cart button opens the spec chooser as a child dialog fragment instead of
        // sending a cart request at once; idling the main looper lets that fragment transaction
        // run, so findFragmentByTag can find it.
        page.findViewById(R.id.product_item_footer_add_shoppingcart).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = (AlertDialog) ((ECProductItemSpecChooserFragment) product.getChildFragmentManager()
                .findFragmentByTag("ECProductItemSpecChooserFragment")).getDialog();
        // Picking size M is what the chooser's positive button, labelled OK, then confirms.
        Tabs.find(chooser.getWindow().getDecorView(), "M").performClick();
        assertEquals("OK", chooser.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cart request goes out asynchronously, so the test waits for it to be recorded before
        // reading its query.
        ShopTests.await(() -> ShopTests.lastRequest("cart.item") != null);
        String q = ShopTests.lastRequest("cart.item").get("q");
        assertTrue(q, q.contains("p100005") && q.contains("52"));
    }

    @Test
    public void subPagesShowTheDetailsPaymentAndAddOnsThatGoWithTheCart() throws Exception {
        ShopTests.signIn();
        // Each sub-page is opened from the product page and closed with back, so the add-on chosen
        // on the third sub-page must still hold when the cart button is clicked at the end.
        ECStoreActivity host = open("yecstore://item/smart-phone-p100001");
        View page = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
        Tabs.awaitText(page, "Smart phone X");

        page.findViewById(R.id.product_item_footer_product_details).performClick();
        View details = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductDetailsFragment.class).getView();
        // The details page renders its HTML through loadDataWithBaseURL, so the shadow's last
        // loaded data holds the description text.
        String html = Shadows.shadowOf(Tabs.find(details, WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A phone with a big screen."));
        // back returns a new view of the product page; clicking the old reference would reach a
        // view that is no longer shown.
        page = back(host);
        page.findViewById(R.id.product_item_pay_type).performClick();
        View pay = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemPaymentFragment.class).getView();
        Tabs.awaitText(pay, "Credit card");
        page = back(host);
        page.findViewById(R.id.product_item_footer_addon).performClick();
        View addons = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductAddonsFragment.class).getView();
        Tabs.awaitText(addons, "Phone case");
        // clickable climbs from the text to the row that takes the click, since the text view
        // itself has no listener.
        clickable(addons, "Phone case").performClick();
        Tabs.awaitText(addons, "1 chosen");
        page = back(host);

        page.findViewById(R.id.product_item_footer_add_shoppingcart).performClick();
        ShopTests.await(() -> ShopTests.lastRequest("cart.item") != null);
        String q = ShopTests.lastRequest("cart.item").get("q");
        // With an add-on chosen, the one cart request carries both the phone p100001 and the case
        // p100002.
        assertTrue(q, q.contains("p100001") && q.contains("p100002"));
    }

    @Test
    public void aVoucherTellsHowItIsRedeemed() throws Exception {
        // This test runs signed out, so only the stub server's state is reset.
        ShopServer.reset();
        ECStoreActivity host = open("yecstore://item/cafe-set-p100013");
        View page = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
        // The instruction entry is clicked only once it is shown, not merely present in the
        // layout.
        ShopTests.await(() -> page.findViewById(R.id.product_item_footer_content_voucher_instruction).isShown());
        page.findViewById(R.id.product_item_footer_content_voucher_instruction).performClick();
        View instruction = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductVoucherInstruction.class).getView();
        Tabs.awaitText(instruction, "one cafe set for two a voucher");
        assertTrue(Tabs.shows(instruction, "Home Goods Ltd."));
    }

    @Test
    public void aSurpriseDealInTheFeedOpensItsProductWithItsCountdown() throws Exception {
        ShopServer.reset();
        ECStoreActivity host = Tabs.start();
        View stream = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECDiscoveryTabFragment.class).getView();
        StaggeredGridView grid = Tabs.find(stream, StaggeredGridView.class);
        // The first feed asks the shop for the weights it mixes its sources by (a deal's among them),
        // and mixes by them only if they came before it was made: a user who finds no deal in its first
        // page (after the shop's banners and topics) pulls for a new feed, which mixes by them.
        List<?> rows = ReflectionHelpers.getField(grid.getAdapter(), "rows");
        // rows is read by reflection from the adapter; waiting for more than three rows lets the
        // first page arrive before it is searched for a deal row.
        ShopTests.await(() -> rows.size() > 3);
        if (rows.stream().noneMatch(r -> r instanceof DiscoveryListAdapter$SurpiseDealTimerRow
                || r instanceof DiscoveryListAdapter$SurpriseDealScratchRow)) {
            Tabs.pull(Tabs.find(stream, ECPullToRefreshStaggeredGridView.class));
        }
        // The grid lays out only the cards in view, so each round scrolls a quarter of its height
        // and checks again until a deal card is among its children.
        ShopTests.await(() -> {
            grid.scrollBy(0, grid.getHeight() / 4);
            return deal(grid) != null;
        });
        View deal = deal(grid);
        // A tap is sent as a DOWN then UP pair one pixel inside the card's top-left corner;
        // getLeft and getTop are relative to the grid, which receives the events, so the point
        // lands on the card.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, deal.getLeft() + 1, deal.getTop() + 1, 0));
        }
        View page = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
        Tabs.awaitText(page, "Wireless headphones");
        // A deal opened from the feed puts a countdown in the action bar as its custom view.
        assertTrue(host.getSupportActionBar().getCustomView() instanceof ECTimerView);
    }

    /** The feed's surprise deal card (a timer or a scratch card), or null. */
    private static View deal(StaggeredGridView grid) {
        // Only the children currently attached are scanned, so a deal scrolled out of view gives
        // null. A timer deal is recognised by its frame class and a scratch deal by the view
        // holder stored as the card's tag.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (card instanceof DiscoveryListSurpriseDealTimerFrame
                    || card.getTag() instanceof DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder) {
                return card;
            }
        }
        return null;
    }

    /** Goes back to the product page; gives its view, made anew. */
    private static View back(ECStoreActivity host) throws Exception {
        // Tabs.pause comes between the back press and the lookup, so the fragment read is the one
        // on top after the pop.
        host.onBackPressed();
        Tabs.pause();
        return Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
    }

    /** The nearest view at or above the text's view that takes clicks (a row, a card, a button). */
    static View clickable(View root, String text) {
        View v = Tabs.find(root, text);
        // Stops at the first view with a click listener, or at the topmost view once the parent is
        // no longer a View; if the text is not found, v is null and null is returned. For a text
        // inside a row whose row has the listener, the row is returned.
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }
}
