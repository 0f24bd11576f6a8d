package com.yahoo.mobile.client.android.ecstore.ui;

public interface IDiscoveryTabHolder {
    /**
     * Asks the tab holder to shift the tab by offset, on behalf of the page at pagerIndex.
     */
    void translateTab(float offset, int pagerIndex);
}
