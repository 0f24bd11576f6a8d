package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A {@link ViewPager} which sets the left/right padding equal to 1/3 of the measured width.
 */
public class AvatarViewPager extends ViewPager {

    public AvatarViewPager(Context context) {
        super(context);
    }

    public AvatarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Expose ViewPager.onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the width spec's size, not the measured width. For example, a 900px spec gives
        // 300px of padding on each side, leaving the middle third for the current page.
        int leftright = View.MeasureSpec.getSize(widthMeasureSpec) / 3;
        setPadding(leftright, 0, leftright, 0);
    }

}
