/*
 * Scales pager pages so the page at position 1 is full size and the others shrink toward 0.68.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AvatarPageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View v, float position) {
        if ((position < 0) || (position > 2)) {  // outside the range around the centre page: smallest scale
            v.setScaleX(0.68f);
            v.setScaleY(0.68f);
            v.invalidate();
            return ;
        }
        // Scale falls linearly with distance from 1. For example, position 1.5 gives 1 - 0.32*0.5
        // = 0.84, and positions 0 and 2 give 0.68, matching the clamp above.
        float scaleSize = 1.0f-0.32f*Math.abs(position-1.0f);
        v.setScaleX(scaleSize);
        v.setScaleY(scaleSize);
        v.invalidate();
    }
}
