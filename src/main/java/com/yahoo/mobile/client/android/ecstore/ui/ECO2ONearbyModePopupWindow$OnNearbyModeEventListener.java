package com.yahoo.mobile.client.android.ecstore.ui;

import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;

/** Told which coupons the user chose to list. */
public interface ECO2ONearbyModePopupWindow$OnNearbyModeEventListener {
    void onNearbyModeChanged(ECConstants$NearbyMode nearbyMode);
}
