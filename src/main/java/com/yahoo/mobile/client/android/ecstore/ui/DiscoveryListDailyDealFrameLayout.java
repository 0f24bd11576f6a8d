/*
 * Reuses the product card's layout and click handling for a daily deal. It translates the base
 * card's product callbacks into deal callbacks that carry the dailyDeal field.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECDailyDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

/** A daily deal card of the discovery feed: a product card that reports its deal. */
public class DiscoveryListDailyDealFrameLayout extends DiscoveryListProductFrameLayout {
    public ECDailyDeal dailyDeal;
    private DiscoveryListDailyDealFrameLayout$OnDailyDealEventListener dealListener;

    public DiscoveryListDailyDealFrameLayout(Context context) {
        super(context);
    }

    public DiscoveryListDailyDealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDailyDealEventListener(DiscoveryListDailyDealFrameLayout$OnDailyDealEventListener listener) {
        dealListener = listener;
        // A null listener clears the base listener as well, so the inner callbacks never run while
        // dealListener is null. Each callback reads dailyDeal when the tap happens, so it reports
        // whatever deal was bound last. Button taps drop the card's source type, which the deal
        // callback does not take.
        setOnProductItemEventListener(listener == null ? null : new DiscoveryListProductFrameLayout$OnProductItemEventListener() {
            @Override
            public void onProductButtonClick(View button, int position, ECProduct product,
                    StreamSourceType type) {
                dealListener.onDealButtonClick(button, position, dailyDeal);
            }

            @Override
            public void onProductClick(int position, ECProduct product,
                    StreamSourceType type) {
                dealListener.onDealClick(position, dailyDeal, type);
            }
        });
    }
}
