package com.yahoo.mobile.client.android.ecstore.ui;

/** Told which page an ECTabViewPager turned to, by a tap on its tab or by a swipe. */
public interface ECTabViewPager$OnTabListener {
    void onTabChangedByTap(int position);

    void onTabChangedBySwipe(int position);
}
