/*
 * Each test signs in, starts the activity on a tall 360 by 2000 dp screen, shows one collection
 * screen, checks a row and deletes it. Favourite stores are added through
 * InsertStoreCollectionTask, and the list shows the store's product count and leads to popular
 * stores. A favourite product is added through AddToProductCollectionTask and read from the
 * account tab. Recently browsed items are seeded in preferences under the signed-in account's
 * stored id. Stores and products must see a delete request reach the server, and recent stores
 * must drop out of the preferences.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.AddToProductCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.InsertStoreCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The favourite stores tab, the favourite products and the recently browsed, each with delete. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollectionsScreensTest {
    /**
     * Set by each test through Tabs.start; fromAccount opens its tabs on it.
     */
    private ECStoreActivity host;

    @Before
    public void signIn() throws Exception {
        ShopTests.signIn();
    }

    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Deletes the screen's row that shows the text, as the user confirms it. */
    private static void delete(Fragment screen, String text) {
        // Recently browsed lists sit inside an ECRecentBrowsedFragment, so their parent is handed
        // to deleteRow; any other screen is used itself.
        Fragment owner = screen.getParentFragment() instanceof ECRecentBrowsedFragment ? screen.getParentFragment() : screen;
        Tabs.deleteRow(owner, Tabs.find(screen.getView(), ListView.class), text);
    }

    /** Opens the account tab and, from it, the screen behind the button. */
    private <T extends Fragment> T fromAccount(int button, Class<T> screen) throws Exception {
        Tabs.open(host, ECConstants$ECStoreTab.MY_ACCOUNT);
        ECMyAccountFragment account = Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, ECMyAccountFragment.class);
        Tabs.pause();
        account.getView().findViewById(button).performClick();
        return Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, screen);
    }

    @Test
    public void theFavouriteStoresOfferThePopularOnesAndOneIsDeleted() throws Exception {
        host = Tabs.start();
        // The store collection ids are fetched, with true passed, before the insert is started.
        ECStoreClient.getInstance().getStoreCollectionIds(true);
        // Inserts Tech Corner on the shared YQL thread pool; the wait below holds until the server
        // has seen a store collection request.
        new InsertStoreCollectionTask(host).executeOnExecutor(YQLAsyncTask.threadPool, ECStoreClient.getInstance().getStore("s-tech"));
        ShopTests.await(() -> ShopTests.lastRequest("collection.store_collection") != null);
        Tabs.open(host, ECConstants$ECStoreTab.FAVORITE_STORE);
        ECFavoriteStoreListFragmentV2 stores = Tabs.top(host, ECConstants$ECStoreTab.FAVORITE_STORE, ECFavoriteStoreListFragmentV2.class);
        Tabs.awaitText(stores.getView(), "Tech Corner");
        // the store just added counts its products like those the list loads
        Tabs.awaitText(stores.getView(), "4 items");

        // the list's header offers the popular stores
        Tabs.find(stores.getView(), "See popular stores").performClick();
        // The popular stores list is pushed onto the same favourite store tab.
        ECRecommendedStoreListFragmentV2 popular = Tabs.top(host, ECConstants$ECStoreTab.FAVORITE_STORE, ECRecommendedStoreListFragmentV2.class);
        Tabs.awaitText(popular.getView(), "Book Nook");
        host.onBackPressed();
        // The tab's top fragment is the original stores list again, so the delete below runs on
        // that list.
        ShopTests.await(() -> Tabs.tab(host, ECConstants$ECStoreTab.FAVORITE_STORE).getTopFragment() == stores);

        delete(stores, "Tech Corner");
        // The latest store collection request must now be a delete query.
        ShopTests.await(() -> ShopTests.lastRequest("collection.store_collection").get("q").startsWith("delete"));
    }

    @Test
    public void aFavouriteProductIsListedAndDeleted() throws Exception {
        host = Tabs.start();
        ECProduct scarf = new ECProduct();
        scarf.productId = "p100007";
        // The product collection ids are requested before the add task runs.
        ECStoreClient.getInstance().getProductCollectionIds();
        new AddToProductCollectionTask().executeOnExecutor(YQLAsyncTask.threadPool, scarf);
        // The add task sets isFavorite on the same product object once it is done.
        ShopTests.await(() -> scarf.isFavorite);
        ECProductCollectionFragment favourites = fromAccount(R.id.view_bt_favorite_items, ECProductCollectionFragment.class);
        Tabs.awaitText(favourites.getView(), "Wool scarf");
        delete(favourites, "Wool scarf");
        ShopTests.await(() -> ShopTests.lastRequest("collection.product_collection").get("q").startsWith("delete"));
        // With its one product deleted, the list shows its empty text.
        Tabs.awaitText(favourites.getView(), "No favorite products");
    }

    @Test
    public void recentlyBrowsedStoresAreListedAndOneIsDeleted() throws Exception {
        // The account's stored id is the key that the recently browsed preferences are filed
        // under.
        String device = ECStoreApplication.getAccountManager().getAccount(
                ECStoreApplication.getAccountManager().getActiveYid()).getStoredYid();
        // Both entries are seeded before the activity starts, so the recent screen finds them when
        // it first loads.
        PreferenceUtils.addBrowsedStoreId(device, "s-home");
        PreferenceUtils.addRecentBrowsedProductId(device, "p100007");
        host = Tabs.start();
        ECRecentBrowsedFragment recent = fromAccount(R.id.view_bt_recent, ECRecentBrowsedFragment.class);
        Tabs.awaitText(recent.getView(), "Wool scarf");
        // Page 1 of the pager holds the browsed stores; page 0 shows the products, which is why
        // Wool scarf shows first.
        Tabs.find(recent.getView(), android.support.v4.view.ViewPager.class).setCurrentItem(1);
        // The store list is a child fragment of the recent screen, so it is found among that
        // screen's child fragments.
        ECRecentBrowsedStoreListFragment stores = (ECRecentBrowsedStoreListFragment) recent.getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof ECRecentBrowsedStoreListFragment).findFirst().get();
        Tabs.awaitText(stores.getView(), "Home Goods");
        delete(stores, "Home Goods");
        ShopTests.await(() -> !Tabs.shows(stores.getView(), "Home Goods"));
        // Deleting the row also removes the store id from the browsed ids stored for this account.
        assertFalse(PreferenceUtils.getBrowsedStoreIds(device).contains("s-home"));
    }
}
