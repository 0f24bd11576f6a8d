package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.IScrollable;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable$OnScrollListener;

/**
 * Scroll listener that keeps the photo area in a parallax offset while the page scrolls; only
 * onScroll does any work.
 */
class ECProductItemFragment$ParallaxScrollListener
    implements IScrollable$OnScrollListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ParallaxScrollListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onOverScrolled(boolean atTopEdge)
    {
    }

    public void onScroll(IScrollable scrollable, int totalScrollX, int totalScrollY)
    {
        // Parallax: the photo area moves at half the scroll speed
        int shift = (int)(0.5F * totalScrollY);
        // Scrolling to minus the offset moves the photos down. With totalScrollY = 200 they trail
        // by 100 pixels, and the mask bottom follows by the same 100.
        fragment.mPhotolayout.scrollTo(0, -shift);
        fragment.mImagePager.setMaskBottomOffset(shift);
    }

    public void onScrollBegin(IScrollable scrollable, int scrollX, int scrollY)
    {
    }

    public void onScrollEnableChanged(IScrollable scrollable, boolean enabled)
    {
    }

    public void onScrollEnd(IScrollable scrollable, int totalScrollX, int totalScrollY, float velocity)
    {
    }
}
