/*
 * Builds the surprise deal row's card. getView reuses the holder tagged on a recycled card or
 * builds a new one. It points the holder's image at the deal's large picture, then shows or hides
 * an overlay according to data.fromCache.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.models.ECSurpriseDeal;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

/**
 * A surprise deal shown as a card to scratch: the deal's picture under the looping video; the
 * feed's screen opens the scratch dialog on a tap.
 */
public class DiscoveryListAdapter$SurpriseDealScratchRow extends DiscoveryListAdapter$StreamRow {
    /**
     * The same adapter the superclass keeps, held again under this name.
     */
    final DiscoveryListAdapter listAdapter;

    public DiscoveryListAdapter$SurpriseDealScratchRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
        listAdapter = adapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.SURPRISE_DEAL_SCRATCH_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled card is reused only when its tag is this row's holder. A card with no tag or
        // with another row's tag gets a fresh holder built against the parent.
        DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder holder =
                convertView != null && convertView.getTag() instanceof DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder
                        ? (DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder) convertView.getTag()
                        : new DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder(this, parent);
        ECSurpriseDeal surpriseDeal = (ECSurpriseDeal) data.payload;
        // If the deal, its product or the URL is missing, the image is set to null, so a recycled
        // card does not keep the previous deal's picture.
        if (surpriseDeal != null && surpriseDeal.product != null && surpriseDeal.product.largeMainImageUrl != null) {
            holder.image.setURL(surpriseDeal.product.largeMainImageUrl);
        } else {
            holder.image.setURL(null);
        }
        // A card taken out of the feed shows its overlay, inflated once.
        if (data.fromCache) {
            if (holder.overlay == null) {
                holder.overlay = holder.stubView.inflate();
            }
            holder.overlay.setVisibility(View.VISIBLE);
        } else if (holder.overlay != null) {
            holder.overlay.setVisibility(View.GONE);
        }
        return holder.getView();
    }
}
