/*
 * Binds a recommended-product collection from the row's StreamData into a list item whose holder
 * carries a DiscoveryListBehaviorRecommendFrameV2 with a view pager. getView reuses the holder
 * stored in the convert view's tag or builds a new one. It then copies the source type, position,
 * pager page and city-district data onto the frame. The pager adapter and current page are reset
 * only when the frame is handed a different collection object, so rebinding the same data keeps
 * the page the user is on. The first time a row whose data has valid == false is shown, it sends
 * one display event to each tracker and sets the flag, so later rebinds don't log again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProductCollection;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListBehaviorRecommendFrameV2;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * View container for all products recommended from user's behavior
 *
 */
public class DiscoveryListAdapter$RecommendProductRow extends DiscoveryListAdapter$StreamRow {

    /**
     * Same adapter the base class stores, kept here to reach getPagerIndex,
     * mCityDistrictCollection and the page-change listener.
     */
    final DiscoveryListAdapter listAdapter;

    public DiscoveryListAdapter$RecommendProductRow(DiscoveryListAdapter adapter, StreamData streamData) {
        super(adapter, streamData);
        listAdapter = adapter;
    }

    @Override
    public final int getViewType() {
        // The ordinal identifies this row kind among the DiscoveryViewType values, whereas the
        // base class returns values().length.
        return DiscoveryListAdapter$DiscoveryViewType.RECOMMEND_RRODUCT_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ECRecommendedProductCollection recommendedProductCollection = (ECRecommendedProductCollection) data.payload;
        // The cast assumes any non-null tag on a recycled view is this row type's holder. A null
        // view or a null tag leads to a fresh holder.
        DiscoveryListAdapter$RecommendProductRow$RecommendProductViewHolderV2 holder = convertView == null ? null : (DiscoveryListAdapter$RecommendProductRow$RecommendProductViewHolderV2) convertView.getTag();
        if (holder == null) {
            holder = new DiscoveryListAdapter$RecommendProductRow$RecommendProductViewHolderV2(this, parent);
            convertView = holder.getView();
        }
        if (recommendedProductCollection != null &&
                recommendedProductCollection.result != null &&
                recommendedProductCollection.result.size() > 0) {
            // bind data
            DiscoveryListBehaviorRecommendFrameV2 frame = holder.frame;
            StreamSourceType sourceType = data.sourceType;
            // Page index the adapter keeps for this collection. It is applied to the pager only
            // when the collection is newly bound.
            int currentPage = listAdapter.getPagerIndex(recommendedProductCollection);
            ECCityDistrictCollection cityDistrictCollection = listAdapter.mCityDistrictCollection;
            frame.sourceType = sourceType;
            frame.position = position;
            // Reference comparison. Setting the adapter again resets the pager, so that is done
            // only for a different collection object, while the same object keeps its page and
            // city data.
            if (frame.productCollection != recommendedProductCollection) {
                frame.productCollection = recommendedProductCollection;
                frame.viewPager.setAdapter(frame.pagerAdapter);
                frame.viewPager.setCurrentItem(currentPage);
                frame.currentPage = currentPage;
                frame.cityDistrictCollection = cityDistrictCollection;
            }

            // Set on every bind, so the adapter receives page changes from whichever frame
            // currently shows this row.
            holder.frame.setOnPageChangeListener(listAdapter);

        } else {
            // The view is still returned, showing whatever the recycled frame last held, and the
            // tracking below still runs.
            Log.d(DiscoveryListAdapter.TAG, "no products in top10");
        }

        // valid acts as a shown-once flag on the StreamData, so tracking fires once per data item
        // rather than once per getView call.
        if (!data.valid) {
            YI13NTracker.trackEvent("display_module", new ECEventParams(data.sourceType.toString(), null, null, null, null, position, 0, null, null));

            FlurryTracker.logEvent("discover_item_display", new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString()));
            data.valid = true;
        }
        return convertView;
    }
}
