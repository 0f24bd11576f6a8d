/*
 * Checks that the ids a signed-in user browsed, kept per user in the preferences, come back from
 * the shop server as products and stores, newest first, and that an id the shop no longer has is
 * dropped from the stored list. Each test signs in against a fresh shop and signs out after, which
 * empties the shop for the next test.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import static org.junit.Assert.assertEquals;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class BrowsedTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Recently browsed ids, newest first, come back as products and stores; gone ones are dropped. */
    @Test
    public void browsedProductsAndStoresAreLoadedAndOfflineOnesForgotten() throws Exception {
        ShopTests.signIn();
        // The browsed lists are kept under the active account's stored yid, so the ids are added
        // under it.
        String yid = ECStoreApplication.getAccountManager().getAccount(
                ECStoreApplication.getAccountManager().getActiveYid()).getStoredYid();
        // Added oldest first, so p100009 ends up newest; the shop does not list p999999.
        PreferenceUtils.addRecentBrowsedProductId(yid, "p100005");
        PreferenceUtils.addRecentBrowsedProductId(yid, "p999999");
        PreferenceUtils.addRecentBrowsedProductId(yid, "p100009");
        PreferenceUtils.addBrowsedStoreId(yid, "s-home");
        PreferenceUtils.addBrowsedStoreId(yid, "s-books");

        ECBrowsedProducts products = ECStoreClient.getInstance().getBrowsedProducts(true);
        // Two products, not three, because the shop lacks p999999.
        assertEquals(2, products.total);
        assertEquals("Tea mug", products.product.get(0).getName());
        assertEquals("Home Goods", products.product.get(0).store.storeName);
        // the product the shop no longer has is forgotten
        assertEquals("[p100009, p100005]", PreferenceUtils.getBrowsedProductIds(yid).toString());

        ECBrowsedStores stores = ECStoreClient.getInstance().getBrowsedStores(true);
        // s-books was added last, so its store leads.
        assertEquals("Book Nook", stores.store.get(0).storeName);
        assertEquals(2, stores.store.size());
    }
}
