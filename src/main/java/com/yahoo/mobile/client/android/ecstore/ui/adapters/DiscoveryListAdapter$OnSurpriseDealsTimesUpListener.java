/*
 * Callback given a list position and a weak reference to a view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import java.lang.ref.WeakReference;

public interface DiscoveryListAdapter$OnSurpriseDealsTimesUpListener {
    void onSurpriseDealsTimesUp(WeakReference<View> surpriseDeals, int position);
}
