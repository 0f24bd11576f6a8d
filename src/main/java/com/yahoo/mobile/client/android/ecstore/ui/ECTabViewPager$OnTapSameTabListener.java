package com.yahoo.mobile.client.android.ecstore.ui;

/** Told of a tap on the tab of the page already shown. */
public interface ECTabViewPager$OnTapSameTabListener {
    void onTapOnTab(int position);
}
