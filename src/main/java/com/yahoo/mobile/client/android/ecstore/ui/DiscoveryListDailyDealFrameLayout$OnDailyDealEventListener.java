package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECDailyDeal;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

/** Told of taps on a daily deal card: its options button, or the card itself. */
public interface DiscoveryListDailyDealFrameLayout$OnDailyDealEventListener {
    void onDealButtonClick(View button, int position, ECDailyDeal dailyDeal);

    void onDealClick(int position, ECDailyDeal dailyDeal, StreamSourceType type);
}
