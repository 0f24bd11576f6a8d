/*
 * Works on the cart tab of a tall screen, set by the 360 by 2000 dp qualifier, after signing in
 * and inserting one item of the Tech Corner store into the cart. The first test opens the store's
 * cart, checks its checkout page address, goes back and deletes the cart until the empty text
 * shows. The second walks the web view through the checkout and confirmation pages, then presses
 * back to bring up a rating invite. Picking its second choice leads to a feedback screen, and the
 * test waits for the typed feedback to reach a tracking request.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.yql.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

import stubs.shop.ShopServer;

/** The cart tab and its web checkout, and the rating and feedback after an order. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartTabTest {
    /**
     * Both fields are set in aCartOfTechCorner before each test and used by openCart.
     */
    private ECStoreActivity host;
    private ECCartListFragment carts;

    /**
     * The item is inserted through the client before the activity starts, so the cart list has
     * Tech Corner to show when its tab opens.
     */
    @Before
    public void aCartOfTechCorner() throws Exception {
        ShopTests.signIn();
        // One item of product p100001 with spec 1 goes into cart number 0 of store s-tech.
        ECStoreClient.getInstance().insertCartItems(Arrays.asList(new Predicate("storeId", "s-tech"),
                new Predicate("cartNumber", 0), new Predicate("productId", "p100001"), new Predicate("specId", "1")));
        host = Tabs.start();
        Tabs.open(host, ECConstants$ECStoreTab.SHOPPING_CART);
        carts = Tabs.top(host, ECConstants$ECStoreTab.SHOPPING_CART, ECCartListFragment.class);
        Tabs.awaitText(carts.getView(), "Tech Corner");
    }

    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Taps the store's cart; gives the web view of the checkout that opens. */
    private WebView openCart() throws Exception {
        Tabs.pause();
        Tabs.clickRow(Tabs.find(carts.getView(), ListView.class), "Tech Corner");
        ECShoppingCartFragment cart = Tabs.top(host, ECConstants$ECStoreTab.SHOPPING_CART, ECShoppingCartFragment.class);
        // The checkout is the WebView found inside the shopping cart fragment that the row tap put
        // on top of the tab.
        return Tabs.find(cart.getView(), WebView.class);
    }

    @Test
    public void aCartOpensItsCheckoutAndIsDeleted() throws Exception {
        WebView page = openCart();
        // The cart page is loaded with the store id as sid.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("sc/view/list?sid=s-tech"));
        // Back pops the checkout and returns to the cart list, whose row is deleted next.
        host.onBackPressed();
        ShadowLooper.idleMainLooper();

        Tabs.deleteRow(carts, Tabs.find(carts.getView(), ListView.class), "Tech Corner");
        ShopTests.await(() -> ShopTests.lastRequest("cart.delete_cart") != null);
        // With its one cart deleted, the list shows its empty text.
        Tabs.awaitText(carts.getView(), "Your cart is empty");
    }

    @Test
    public void aQuickOrderAsksForARatingAndTheFeedbackIsSent() throws Exception {
        WebView page = openCart();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // the cart's page, the checkout and the order's confirmation load one after another
        shadowOf(page).pushEntryToHistory(page.getUrl());
        for (String step : new String[] {"checkout.php", "sc/confirm/ok"}) {
            // A step the client takes over is left to it; any other step is loaded and added to
            // the shadow's history, which plain loadUrl does not fill here.
            if (!client.shouldOverrideUrlLoading(page, ECWebView.baseUrl + step)) {
                page.loadUrl(ECWebView.baseUrl + step);
                shadowOf(page).pushEntryToHistory(ECWebView.baseUrl + step);
            }
        }
        // back on the confirmation page
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        ECShoppingCartFragment cart = Tabs.top(host, ECConstants$ECStoreTab.SHOPPING_CART, ECShoppingCartFragment.class);
        // The rating invite is shown from the cart fragment's child fragment manager, so it is
        // looked up there by type.
        ECInviteRatingDialogFragment invite = (ECInviteRatingDialogFragment) cart.getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ECInviteRatingDialogFragment).findFirst().get();
        ListView choices = ((AlertDialog) invite.getDialog()).getListView();
        // The choice at position 1 opens the feedback screen found on the next line.
        choices.performItemClick(null, 1, 1);

        ECUserFeedbackFragment feedback = Tabs.top(host, ECConstants$ECStoreTab.SHOPPING_CART, ECUserFeedbackFragment.class);
        ((EditText) feedback.getView().findViewById(R.id.user_feedback_input_message)).setText("Checkout was quick");
        feedback.getView().findViewById(R.id.user_feedback_send_btn).performClick();
        // Done once any recorded request has a q parameter naming eccommon.track and holding the
        // typed text.
        ShopTests.await(() -> ShopServer.requests.stream().map((Map<String, String> r) -> r.get("q"))
                .anyMatch(q -> q != null && q.contains("eccommon.track") && q.contains("Checkout was quick")));
    }
}
