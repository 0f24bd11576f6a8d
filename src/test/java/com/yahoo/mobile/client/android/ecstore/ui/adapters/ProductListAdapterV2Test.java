/*
 * Builds a ProductListAdapterV2 over a search for one store's products and shows it in a
 * two-column staggered RecyclerView with a header and categories. The test then alternates short
 * sleeps, main-looper idling and fixed-size layout passes until the adapter's listener reports a
 * first update. It checks that the adapter loaded all four products of the store, with no
 * back-fill, and that exactly one update was reported. It also checks the header row's text, that
 * every product row is on screen and that the adapter stops asking for more.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.shop.ShopServer;

/** A store's product list over the RecyclerView endless adapter, as the store page shows it. */
@RunWith(ECStoreTestRunner.class)
public class ProductListAdapterV2Test {
    @Test
    public void everyProductOfTheSearchShowsAndLoadingStopsAtTheTotal() throws Exception {
        // The test stub shop server must be running before the activity starts, so that the
        // adapter's requests get answers.
        ShopServer.start();
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        ECSearchDataModel search = new ECSearchDataModel();
        search.filter = FilterDataModel.fromSortMode(1);
        search.setStoreId("s-tech");
        // Collects every totalCount the adapter reports, in order; the loop below stops at the
        // first one, and the assertion later checks there was no second.
        final List<Integer> totals = new ArrayList<Integer>();
        ProductListAdapterV2 adapter = new ProductListAdapterV2(search);
        ProductListAdapterV2$ProductListAdapterListener listener = new ProductListAdapterV2$ProductListAdapterListener() {
            @Override
            public void onProductListUpdated(int totalCount, ECProducts$ECBackFillCollection backFill) {
                totals.add(totalCount);
            }

            @Override
            public void onProductCollectionChanged(ECProduct product, boolean added) {
            }

            @Override
            public void onProductCategoryClicked(View itemView, int position, ECStoreCategory category) {
            }
        };
        adapter.setListener(listener);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Switches the list to grid rows; this is done after setAdapter so the helper gets the
        // adapter already attached.
        ViewUtils.applyStaggeredListViewType(list, adapter, ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID);
        adapter.setHeaderText("Products");
        adapter.setShowCategories(true);

        // Up to 200 rounds of 20 ms, about 4 seconds at most; each round runs the posted
        // main-thread work and re-lays the list so the RecyclerView binds rows and the adapter can
        // load.
        for (int i = 0; i < 200 && totals.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // An exact height of 4000 pixels lets every row, including the last product and the
            // loading row, be laid out as a child view.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // One more pass after the first update, so rows added by that update are bound and exist
        // as children for the checks below.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // The store serves 4 products and all 4 are loaded, so the loaded count has reached the
        // total.
        assertEquals(4, adapter.totalCount);
        assertEquals(4, adapter.getLoadedCount());
        // No back-fill collection is set; it was also reported as the listener's second argument.
        assertNull(adapter.backFillCollection);
        // A single entry of 4: one update, carrying the full total.
        assertEquals("[4]", totals.toString());
        // the header, then every product of the store (the last one too), then the spent loading row
        List<String> names = new ArrayList<String>();
        // Only product rows have a product_name view; the header and the loading row give null and
        // are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.product_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(4, names.size());
        assertTrue(names.toString(), names.contains("Smart phone X") && names.contains("USB-C cable"));
        // Child 0 is the header row, which carries the text set through setHeaderText.
        assertEquals("Products", ((TextView) list.getChildAt(0).findViewById(R.id.header_title)).getText().toString());
        // Once the loaded count equals the total, the adapter reports no more items, so the
        // loading row stays spent.
        assertEquals(false, adapter.hasMoreItems());
    }
}
