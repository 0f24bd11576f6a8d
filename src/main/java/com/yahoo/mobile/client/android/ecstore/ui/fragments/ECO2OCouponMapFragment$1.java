package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils$ViewPagerAnimDirector;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

/**
 * Plays the view pager's boundary animation once and remembers that it was shown.
 */
class ECO2OCouponMapFragment$1 implements Runnable
{
    /**
     * Strong reference; the job lives only as long as it is pending.
     */
    final ECO2OCouponMapFragment fragment;

    ECO2OCouponMapFragment$1( final ECO2OCouponMapFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // The bounce goes left to hint at the next page, or right on the last page.
        ECAnimationUtils.createPagerBounceAnimator(
            fragment.mViewPager,
            fragment.mViewPager.getCurrentItem() < fragment.mViewPager.getAdapter().getCount() - 1 ? ECAnimationUtils$ViewPagerAnimDirector.SCROLL_TO_LEFT
                : ECAnimationUtils$ViewPagerAnimDirector.SCROLL_TO_RIGHT ).start();
        // Persisted so tryAnimViewPager never schedules it again.
        PreferenceUtils.markPagerAnimShown();
    }
}
