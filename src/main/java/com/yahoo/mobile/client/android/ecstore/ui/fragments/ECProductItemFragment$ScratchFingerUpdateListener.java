/*
 * Animates the scratch-finger drawable by stepping its level on each animator update and reversing
 * direction at either end of the range.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.animation.ValueAnimator;

class ECProductItemFragment$ScratchFingerUpdateListener
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ScratchFingerUpdateListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        fragment.level = fragment.level + fragment.offset;

        // Bounce the drawable level between 0 and 10000
        if (fragment.level >= 10000 || fragment.level <= 0)
        {
            fragment.offset = -fragment.offset;
            // An overshoot is clamped to the edge it crossed. With level 9800 and offset 500, the
            // sum 10300 flips the offset to -500 and sets the level to 10000.
            fragment.level = fragment.level < 10000 ? 0 : 10000;
        }
        fragment.mScratchFinger.setLevel(fragment.level);
    }
}
