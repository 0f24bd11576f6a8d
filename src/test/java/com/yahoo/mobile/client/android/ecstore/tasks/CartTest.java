/*
 * Covers the cart with the stub shop. Items are added by a direct call and by a batch task and
 * removed by a delete task, with each change checked on the cart tab's badge. A promotion discount
 * is worked out locally from a promotion and products fetched from the shop. The badge is updated
 * asynchronously, so each count is awaited rather than asserted at once.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotionDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.yql.Predicate;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class CartTest {
    /**
     * Implements no methods; the test follows the delete through the badge, not through this
     * listener.
     */
    private final DeleteItemFromCartTask.GetDeleteItemFromCartTaskListener deleteListener =
            new DeleteItemFromCartTask.GetDeleteItemFromCartTaskListener() { };

    /**
     * Four predicates name one cart line: store, cart number 0, product and spec "1"; the delete
     * task below is given the same values as strings.
     */
    private static List<Predicate> item(String storeId, String productId) {
        return Arrays.asList(new Predicate("storeId", storeId), new Predicate("cartNumber", 0),
                new Predicate("productId", productId), new Predicate("specId", "1"));
    }

    /** Later tests start signed out, with an empty cart. */
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Items put in the cart show on the cart tab's badge, which follows deletes too. */
    @Test
    public void cartItemsShowOnTheCartTabAndGoAwayWhenDeleted() throws Exception {
        ShopTests.signIn();
        // Returns true when the shop accepts the item.
        assertTrue(ECStoreClient.getInstance().insertCartItems(item("s-tech", "p100001")));
        // a product of another store is refused by the shop
        assertEquals(false, ECStoreClient.getInstance().insertCartItems(item("s-home", "p100001")));

        // the count shows on the badge of the cart tab's indicator
        final TextView cartTab = (TextView) ((View) Robolectric.buildActivity(ECStoreActivity.class).setup().get()
                .findViewById(R.id.main_tab_cart).getParent()).findViewById(R.id.badge);
        // The badge is the sibling of the cart tab inside the tab's parent view; its count is
        // updated asynchronously, so the test waits for "1".
        ShopTests.await(() -> cartTab.getText().toString().equals("1"));

        // Adds two more lines in one task, taking the badge from 1 to 3; the result callback is
        // ignored.
        new BatchAddToCartTask(Arrays.asList(item("s-tech", "p100003"), item("s-style", "p100006")),
                (ok, attempts) -> { }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ShopTests.await(() -> cartTab.getText().toString().equals("3"));

        // Removes the line added first, so the badge drops from 3 to 2.
        new DeleteItemFromCartTask(deleteListener, "s-tech", "0", "p100001", "1")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ShopTests.await(() -> cartTab.getText().toString().equals("2"));
    }

    /** A price promotion's tier is worked out on the device from the promotion the shop gives. */
    @Test
    public void promotionDiscountIsComputedOnTheDevice() throws Exception {
        ShopServer.start();
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        ECStoreClient client = ECStoreClient.getInstance();
        // The promotion id is URL-encoded into the query's where clause.
        ECPromotionDetails promotion = ECPromotionDetails.parse(client.queryBase(
                ECStoreClient.promotionQuery + Uri.encode(" where promotionId=\"pr-tech\"")));
        ECShoppingCart cart = new ECShoppingCart();
        // %22 is a URL-encoded double quote appended after the product id.
        cart.addToCart(ECProductDetails.parseProductDetails(client.queryBase(ECStoreClient.productQuery + "p100002%22")), 1);
        // one cheap item is below the NT$1000 tier
        assertEquals(null, cart.getDiscountResult(promotion));
        cart.addToCart(ECProductDetails.parseProductDetails(client.queryBase(ECStoreClient.productQuery + "p100003%22")), 1);
        // 390 + 2990 earns 10% off once: ceil(0.9 * 3380)
        assertEquals(3042, cart.getDiscountResult(promotion).getPrice());
    }
}
