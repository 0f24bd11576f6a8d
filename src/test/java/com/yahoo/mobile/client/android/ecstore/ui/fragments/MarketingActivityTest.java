package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingItem;
import com.yahoo.mobile.client.android.ecstore.ui.ECMarketingActivityBannerViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class MarketingActivityTest {
    /** A campaign link opens its page: the banner pager over the campaign's items; an item opens its product. */
    @Test
    public void campaignLinkShowsTheBannerAndItemsAndOpensAnItem() throws Exception {
        final ECStoreActivity activity = ScreenTests.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yecstore://marketing_activity?module_id=m_app_activity&data_key=d2")));
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECMarketingActivityFragment);
        final GridView grid = (GridView) ScreenTests.top(activity).getView().findViewById(R.id.gridview);
        ScreenTests.settle(activity, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("Phone week", activity.getTitle().toString());
        assertTrue(ShopTests.lastRequest("app.get_marketing_activity_detail").get("q").contains("data_key=\"d2\""));

        assertEquals(1, ScreenTests.find(grid, ECMarketingActivityBannerViewPager.class).getAdapter().getCount());
        int first = grid.getNumColumns();
        assertEquals("Smart phone X", ((ECMarketingItem) grid.getItemAtPosition(first)).f_item_name);
        assertEquals("Phone case", ((TextView) grid.getAdapter().getView(first + 1, null, grid).findViewById(R.id.item_name)).getText().toString());

        ScreenTests.sinceLastTap();
        grid.performItemClick(null, first, first);
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECProductItemFragment);
    }
}
