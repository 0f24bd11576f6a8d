package com.yahoo.mobile.client.android.ecstore.ui;

public interface IDiscoveryTabHolder {
    /**
     * Asks the tab holder to shift the tab by offset over animationTime.
     */
    void translateTab(float offset, int animationTime);
}
