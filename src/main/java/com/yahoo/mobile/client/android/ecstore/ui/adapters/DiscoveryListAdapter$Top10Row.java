/*
 * getView inflates the card only when nothing is recycled, picks the title from the source type
 * given at construction and passes the payload's products to showProducts with a limit of ten.
 * showProducts is static and shared. Each call rebuilds the card's item row from scratch, one
 * picture per product, and the favourite-store promotion row calls it with a limit of six.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemFragment;

import java.util.List;

/**
 * The ten best sellers of a favourite store or category, across the feed's full width: their
 * pictures in a row; a tap on one opens the product like a product card.
 */
public class DiscoveryListAdapter$Top10Row extends DiscoveryListAdapter$StreamRow {
    /**
     * Picks the title: the store title only for TOP_TEN_POPULAR_FROM_FAVORITE_STORE, and the
     * category title for every other source.
     */
    final StreamSourceType type;

    public DiscoveryListAdapter$Top10Row(DiscoveryListAdapter adapter, StreamData data, StreamSourceType type) {
        super(adapter, data);
        this.type = type;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.TOP_TEN_TOW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.discovery_list_top10, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.discovery_card_title)).setText(type == StreamSourceType.TOP_TEN_POPULAR_FROM_FAVORITE_STORE
                ? R.string.discovery_top10_store_title : R.string.discovery_top10_category_title);
        ECProducts products = (ECProducts) data.payload;
        // A null payload passes null, which leaves the row empty.
        showProducts(adapter, convertView, products == null ? null : products.product, 10);
        return convertView;
    }

    /**
     * Fills the card's row with the pictures of the first products, up to max; a tap on one opens
     * that product.
     */
    static void showProducts(final DiscoveryListAdapter adapter, View card, List<ECProduct> products, int max) {
        LinearLayout items = (LinearLayout) card.findViewById(R.id.discovery_top10_items);
        // The row is emptied first, because a recycled card still holds the pictures of the row it
        // showed before.
        items.removeAllViews();
        // The loop stops at the list's end or at max, whichever comes first: 15 products with max
        // 10 give 10 pictures, and 3 products give 3.
        for (int i = 0; products != null && i < products.size() && i < max; i++) {
            // This is final so the click listener can capture this particular product.
            final ECProduct product = products.get(i);
            URIImageView image = (URIImageView) adapter.inflater.inflate(R.layout.discovery_list_top10_item, items, false);
            image.setURL(product.smallMainImageUrl);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an ECStoreActivity can push the product page; under any other host the
                    // tap does nothing.
                    if (adapter.activity instanceof ECStoreActivity) {
                        ((ECStoreActivity) adapter.activity).pushFragment(ECProductItemFragment.newInstance(product.toString()),
                                R.anim.ec_fade_in_page, R.anim.ec_fade_out_page);
                    }
                }
            });
            items.addView(image);
        }
    }
}
