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
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 2: the stream's product cards: favourite one from its options, open one. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DiscoveryStreamTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    @Test
    public void aCardIsFavouredFromItsOptionsAndOpensTheProduct() throws Exception {
        // The app opens on its first run: its feed holds its first page while the category card
        // shows (4 s), and by then the stream's sources (registered 0.5-2 s after the feed's store
        // is made, also when the sign-in refreshes it) are ready; a feed made after the card was
        // dismissed mixes its first page before they are, and ends with no product card.
        ECStoreActivity host = Tabs.start();
        ShopTests.signIn();
        View stream = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECDiscoveryTabFragment.class).getView();
        // the feed loads more as it scrolls until a product card shows
        StaggeredGridView grid = Tabs.find(stream, StaggeredGridView.class);
        ShopTests.await(() -> {
            grid.scrollBy(0, grid.getHeight() / 4);
            return Tabs.find(grid, DiscoveryListProductFrameLayout.class) != null;
        });
        DiscoveryListProductFrameLayout card = Tabs.find(grid, DiscoveryListProductFrameLayout.class);

        card.findViewById(R.id.discovery_card_option).performClick();
        PopupWindow options = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.product_option_favorite).performClick();
        ShopTests.await(() -> ShopTests.lastRequest("collection.product_collection") != null);
        String q = ShopTests.lastRequest("collection.product_collection").get("q");
        assertTrue(q, q.startsWith("insert") && q.contains("productId"));

        card.performClick();
        Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class);
    }
}
