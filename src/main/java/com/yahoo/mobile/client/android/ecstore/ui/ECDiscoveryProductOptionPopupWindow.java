/*
 * Builds the options popup for one product and maps a tap on any of its three option views to a
 * ProductOption value. It then closes the popup and passes the product, the option and the source
 * type to a weakly held listener. The caller sets listenerRef after construction; until then, or
 * after the listener is collected, a choice closes the popup and nothing else happens.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

import java.lang.ref.WeakReference;

/**
 * The options of a product card in the discovery feed: add it to (or take it out of) the
 * favourites, show fewer like it, or share it. A choice closes the popup and goes to the listener.
 */
public class ECDiscoveryProductOptionPopupWindow extends PopupWindow implements View.OnClickListener {
    public WeakReference<ECDiscoveryProductOptionPopupWindow$OnProductOptionSelectedListener> listenerRef;
    private final ECProduct product;
    private final StreamSourceType sourceType;

    public ECDiscoveryProductOptionPopupWindow(Activity activity, ECProduct product, StreamSourceType sourceType) {
        // Inflated with no parent and sized to its content.
        super(LayoutInflater.from(activity).inflate(R.layout.discovery_product_option_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.product = product;
        this.sourceType = sourceType;
        View content = getContentView();
        TextView favorite = (TextView) content.findViewById(R.id.product_option_favorite);
        // The favourite label comes from the product's state when the popup is built, so it offers
        // removal for a product that is already a favourite.
        favorite.setText(product.getIsFavorite() ? R.string.product_option_unfavorite : R.string.product_option_favorite);
        favorite.setOnClickListener(this);
        content.findViewById(R.id.product_option_unlike).setOnClickListener(this);
        content.findViewById(R.id.product_option_share).setOnClickListener(this);
        // Lets a touch outside the popup reach the popup, so the window can react to taps beyond
        // its bounds.
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        ECDiscoveryProductOptionPopupWindow$ProductOption option;
        if (v.getId() == R.id.product_option_favorite) {
            option = ECDiscoveryProductOptionPopupWindow$ProductOption.FAVORITE;
        } else if (v.getId() == R.id.product_option_unlike) {
            option = ECDiscoveryProductOptionPopupWindow$ProductOption.UNLIKE;
        } else {
            option = ECDiscoveryProductOptionPopupWindow$ProductOption.SHARE;
        }
        // Dismissed before notifying, so the popup closes even when no listener is left to tell.
        dismiss();
        // A reference that was never set, or one whose listener has been collected, drops the
        // choice.
        ECDiscoveryProductOptionPopupWindow$OnProductOptionSelectedListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onProductOptionSelected(product, option, sourceType);
        }
    }
}
