/*
 * Fills image-search result rows, showing each item's title and, when the item carries a full
 * product, its price or a fixed status text, a picture chosen by the suggested network image
 * quality, and a collection button bound to that product. Collection changes reported by any row's
 * button come back to this adapter and are passed on to the listener in collectionListener while
 * it is still reachable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton$OnProductCollectionEventListener;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class InnerProductListAdapter extends ArrayAdapter<ECImageSearchProducts.ECImageSearchProduct>
        implements AddProductCollectionButton$OnProductCollectionEventListener {

    private final LayoutInflater inflater;

    /**
     * Held weakly so this adapter does not keep the listener alive; events are dropped once it is
     * unset or cleared.
     */
    WeakReference<ECImageSearchProductListAdapter$OnProductCollectionChangedListener> collectionListener;

    public InnerProductListAdapter(Context context) {
        super(context, 0, new ArrayList<ECImageSearchProducts.ECImageSearchProduct>());

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InnerProductListAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(2130903240, parent, false);
            holder = new InnerProductListAdapter$ViewHolder(convertView);
            // Registered only when a row is first inflated; recycled rows keep this adapter as
            // their button's listener.
            holder.collectionButton.setOnProductCollectionEventListener(this);
            convertView.setTag(holder);
        } else {
            holder = (InnerProductListAdapter$ViewHolder)convertView.getTag();
        }

        ECImageSearchProducts.ECImageSearchProduct product = getItem(position);
        holder.titleView.setText(product.title);

        // Badge and original price are hidden on every bind and never shown by this adapter.
        holder.badgeView.setVisibility(View.GONE);

        holder.originalPriceView.setVisibility(View.GONE);

        // When product.product is null the price is cleared and the image and collection button
        // are hidden.
        if (product.product != null) {
            holder.collectionButton.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Status type 2 shows a fixed string resource in place of the formatted price.
            if (product.product.getProductStatusType() == 2) {
                holder.priceView.setText(2131231464);
            } else {
                holder.priceView.setText(StringUtils.formatPrice(product.price));
            }

            holder.collectionButton.bindProduct(product.product, "items");

            // Only HIGH selects the large image; every other suggested quality uses the small one.
            switch (NetworkUtils.getSuggestImageQuality()) {
                case HIGH:
                    holder.imageView.setURL(product.product.getLargeMainImage());
                    break;
                default:
                    holder.imageView.setURL(product.product.getSmallMainImage());
                    break;
            }
        } else {
            holder.priceView.setText("");
            // INVISIBLE rather than GONE keeps the space of the hidden button and image, so the
            // row's layout does not shift.
            holder.collectionButton.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onProductCollectionChanged(ECProduct product, boolean inCollection) {
        if (collectionListener != null) {
            ECImageSearchProductListAdapter$OnProductCollectionChangedListener innerListener
                    = collectionListener.get();
            if (innerListener != null) {
                innerListener.onProductCollectionChanged(product, inCollection);
            }
        }
    }
}
