package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListProductFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshStaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.shop.ShopServer;

/**
 * The stream's product cards, on README's screen: favourite one from its options, open one;
 * they show again after a pull and on a later start.
 */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DiscoveryStreamTest {
    @Before
    public void startShop() {
        ShopServer.reset();
    }

    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** The feed's grid, scrolled down as a user scrolls until a product card shows. */
    private static StaggeredGridView scrollToProduct(ECStoreActivity host) throws Exception {
        View stream = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECDiscoveryTabFragment.class).getView();
        StaggeredGridView grid = Tabs.find(stream, StaggeredGridView.class);
        ShopTests.await(() -> {
            grid.scrollBy(0, grid.getHeight() / 4);
            return Tabs.find(grid, DiscoveryListProductFrameLayout.class) != null;
        });
        return grid;
    }

    /**
     * Product cards show; scrolling on, the list's end loads the next pages until the shop has no
     * more for the feed (its last row is then an item, not the loading row).
     */
    private static StaggeredGridView scrollThroughProducts(ECStoreActivity host) throws Exception {
        StaggeredGridView grid = scrollToProduct(host);
        ShopTests.await(() -> {
            grid.scrollBy(0, grid.getHeight());
            return grid.getAdapter().isEnabled(grid.getAdapter().getCount() - 1);
        });
        return grid;
    }

    @Test
    public void aCardIsFavouredFromItsOptionsAndOpensTheProduct() throws Exception {
        ECStoreActivity host = Tabs.start();
        ShopTests.signIn();
        DiscoveryListProductFrameLayout card = Tabs.find(scrollToProduct(host), DiscoveryListProductFrameLayout.class);

        card.findViewById(R.id.discovery_card_option).performClick();
        PopupWindow options = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.product_option_favorite).performClick();
        ShopTests.await(() -> ShopTests.lastRequest("collection.product_collection") != null);
        String q = ShopTests.lastRequest("collection.product_collection").get("q");
        assertTrue(q, q.startsWith("insert") && q.contains("productId"));

        card.performClick();
        Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class);
    }

    /** A pull at the top of the feed loads it again: product cards show again and more load below. */
    @Test
    public void aPullRefreshesTheProducts() throws Exception {
        ECStoreActivity host = OnboardingTest.firstStart();
        ECPullToRefreshStaggeredGridView pull = (ECPullToRefreshStaggeredGridView) scrollThroughProducts(host).getParent();
        pull.getRefreshableView().scrollBy(0, -100000);
        Tabs.pull(pull);
        assertTrue(pull.isRefreshing());
        ShopTests.await(() -> !pull.isRefreshing());
        scrollThroughProducts(host);
    }

    /** A start after the first (categories kept, no category card then) shows product cards and loads more. */
    @Test
    public void aLaterStartShowsProducts() throws Exception {
        PreferenceUtils.setNotFirstTimeLaunch();
        PreferenceUtils.saveCategorySelection(Arrays.asList(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.category_array)[0]));
        PreferenceUtils.dismissCategoryCardForever();
        scrollThroughProducts(Tabs.start());
    }
}
