package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView$OnTimeTickingListener;

import java.lang.ref.WeakReference;

class DiscoveryListAdapter$SurpiseDealTimerRow$1 implements ECTimerView$OnTimeTickingListener {
    final DiscoveryListAdapter$SurpiseDealTimerRow row;
    final View view;
    final int position;
    // add weak reference to customized time listener
    final WeakReference<View> viewRef;

    DiscoveryListAdapter$SurpiseDealTimerRow$1(DiscoveryListAdapter$SurpiseDealTimerRow surpriseDealTimerRow, View view, int position) {
        this.row = surpriseDealTimerRow;
        this.view = view;
        this.position = position;
        this.viewRef = new WeakReference<View>(this.view);
    }

    @Override
    public void onRemainTimeChanged(long remainTime) {
        // Fires only when the countdown reaches exactly zero and the adapter's weak listener is
        // set and not yet cleared. It passes a weak reference to the row view and its list
        // position.
        if (remainTime == 0 && row.listAdapter.mOnSurpriseDealsTimesUpListenerRef != null
            && row.listAdapter.mOnSurpriseDealsTimesUpListenerRef.get() != null) {
            row.listAdapter.mOnSurpriseDealsTimesUpListenerRef.get().onSurpriseDealsTimesUp(
                viewRef, position);
        }
    }
}
