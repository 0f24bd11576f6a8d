/*
 * Forwards the local broadcast that marks the end of a location-service update to the coupon list
 * fragment, which reloads its list only while a pull-to-refresh is in progress. The fragment
 * registers this receiver in onStart and removes it in onStop.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ECO2OCouponListFragment$BackgroundServiceEventReceiver extends BroadcastReceiver {
    /**
     * Held weakly so a pending broadcast never keeps a destroyed fragment alive; a cleared or
     * invalid fragment turns the broadcast into a no-op.
     */
    private WeakReference<ECO2OCouponListFragment> fragmentRef;

    public ECO2OCouponListFragment$BackgroundServiceEventReceiver(ECO2OCouponListFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<ECO2OCouponListFragment>(fragment);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if ("com.yahoo.mobile.client.android.ecstore.ACTION_LOCATION_SERVICE_UPDATE_COMPLETE".equals(action)){
            ECO2OCouponListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.onBackgroundServiceUpdated();
            }

        }
    }
}
