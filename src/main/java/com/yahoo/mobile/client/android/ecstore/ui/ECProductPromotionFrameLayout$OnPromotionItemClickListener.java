package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.models.ECProductPromotion;

/**
 * Told when the user taps a promotion's card.
 */
public interface ECProductPromotionFrameLayout$OnPromotionItemClickListener {
    void onPromotionItemClick(ECProductPromotion item);
}
