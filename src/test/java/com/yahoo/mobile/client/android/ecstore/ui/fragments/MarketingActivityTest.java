/*
 * Opens the app from a VIEW intent carrying a marketing campaign link and checks the campaign
 * screen: its title, the detail request's data key, one banner page at the top of the grid and the
 * items after it. It then opens an item's product page, goes back, taps the banner and checks that
 * the rules page, which a WebView loads from the stub server, lists the campaign and its first
 * item with its price.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab.DISCOVERY_STREAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingItem;
import com.yahoo.mobile.client.android.ecstore.ui.ECMarketingActivityBannerViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class MarketingActivityTest {
    /** A campaign link opens its page: the banner pager over the campaign's items; an item opens its product, the banner the campaign's rules. */
    @Test
    public void campaignLinkShowsTheBannerAndItemsAndOpensAnItem() throws Exception {
        ShopServer.reset();
        final ECStoreActivity activity = Tabs.start(Tabs.launcher().setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("yecstore://marketing_activity?module_id=m_app_activity&data_key=d2")));
        // The grid is only filled once the detail request answers, so the test waits for a
        // non-empty adapter before reading it.
        final GridView grid = (GridView) Tabs.top(activity, DISCOVERY_STREAM, ECMarketingActivityFragment.class).getView()
                .findViewById(R.id.gridview);
        ShopTests.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("Phone week", activity.getTitle().toString());
        assertTrue(ShopTests.lastRequest("app.get_marketing_activity_detail").get("q").contains("data_key=\"d2\""));

        assertEquals(1, Tabs.find(grid, ECMarketingActivityBannerViewPager.class).getAdapter().getCount());
        // The banner takes the grid's first row, so the first item sits at the index equal to the
        // column count. With 2 columns, for example, the items are at 2 and 3.
        int first = grid.getNumColumns();
        assertEquals("Smart phone X", ((ECMarketingItem) grid.getItemAtPosition(first)).f_item_name);
        // The second item is checked through the view the adapter builds, reading the name field
        // on screen rather than the model.
        assertEquals("Phone case", ((TextView) grid.getAdapter().getView(first + 1, null, grid).findViewById(R.id.item_name)).getText().toString());

        Tabs.pause();
        grid.performItemClick(null, first, first);
        Tabs.top(activity, DISCOVERY_STREAM, ECProductItemFragment.class);

        // back on the campaign, a tap on its banner opens the campaign's rules page, which lists its items
        activity.onBackPressed();
        // After going back, the campaign fragment and its view are fetched again, and the test
        // waits until the banner pager has pages once more.
        final View campaign = Tabs.top(activity, DISCOVERY_STREAM, ECMarketingActivityFragment.class).getView();
        ShopTests.await(() -> Tabs.find(campaign, ECMarketingActivityBannerViewPager.class).getAdapter().getCount() > 0);
        Tabs.pause();
        // A down and an up event at the same point and with the same times make a tap on the
        // pager.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            Tabs.find(campaign, ECMarketingActivityBannerViewPager.class).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        View rules = Tabs.top(activity, DISCOVERY_STREAM, ECMarketingActivityNoteFragment.class).getView();
        String url = shadowOf(Tabs.find(rules, WebView.class)).getLastLoadedUrl();
        // The WebView's URL is fetched directly, so the stub server must serve the rules page
        // itself; readAllBytes reads the whole body before the text is checked.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(url, new String(page.readAllBytes(), "UTF-8").contains("<h1>Phone week</h1><ul><li>Smart phone X: NT$12900"));
        }
    }
}
