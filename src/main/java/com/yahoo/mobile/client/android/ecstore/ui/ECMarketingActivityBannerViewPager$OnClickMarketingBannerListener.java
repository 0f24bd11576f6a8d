package com.yahoo.mobile.client.android.ecstore.ui;

/** Told which banner of a marketing activity was tapped (its index in the activity's visual list). */
public interface ECMarketingActivityBannerViewPager$OnClickMarketingBannerListener {
    void onMarketingBannerClick(int position);
}
