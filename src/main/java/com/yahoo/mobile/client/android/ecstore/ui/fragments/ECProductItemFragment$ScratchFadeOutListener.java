/*
 * Completes the scratch card's fade-out. When the animation ends, it hides the scratch view,
 * switches the page type to timer deals and logs the screen again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;
import android.view.animation.Animation;

class ECProductItemFragment$ScratchFadeOutListener
    implements android.view.animation.Animation.AnimationListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ScratchFadeOutListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onAnimationEnd(Animation animation)
    {
        fragment.mScratchView.setVisibility(View.GONE);
        // The page type changes before logScreen runs.
        fragment.mPageType = ECProductItemFragment$ProductPageType.TIMER_DEALS;
        fragment.logScreen();
    }

    /**
     * Repeat and start events need no handling; only the end of the animation changes state.
     */
    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
