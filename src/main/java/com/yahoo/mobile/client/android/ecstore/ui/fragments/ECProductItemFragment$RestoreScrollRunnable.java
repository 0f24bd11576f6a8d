/*
 * Reapplies the saved scroll offsets of the product page and its photo area, along with the
 * matching image mask offset. It runs through ECRunnable with the fragment as the target.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

class ECProductItemFragment$RestoreScrollRunnable extends ECRunnable
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$RestoreScrollRunnable(ECProductItemFragment fragment, ECProductItemFragment target)
    {
        super(target);
        this.fragment = fragment;
    }

    // Restores the saved scroll positions of the page and the photo area
    @Override
    public final void runWith(Object target)
    {
        target = (ECProductItemFragment)target;

        // Nothing is restored for a null or invalid target. The mask offset is the negated photo
        // offset, the same pairing the parallax listener sets. For example, a saved mPhotolayoutY
        // of -100 gives a mask offset of 100.
        if (target != null && ((ECProductItemFragment) (target)).isValid())
        {
            ((ECProductItemFragment) (target)).mScrollView.scrollTo(0, ((ECProductItemFragment) (target)).mScrollY);
            ((ECProductItemFragment) (target)).mPhotolayout.scrollTo(0, ((ECProductItemFragment) (target)).mPhotolayoutY);
            ((ECProductItemFragment) (target)).mImagePager.setMaskBottomOffset(-((ECProductItemFragment) (target)).mPhotolayoutY);
        }
    }
}
