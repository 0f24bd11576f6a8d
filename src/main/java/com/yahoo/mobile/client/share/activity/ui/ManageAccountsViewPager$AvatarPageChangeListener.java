/*
 * Makes the avatar pager drive the details pager. While the avatar side holds control, each avatar
 * scroll step becomes an absolute scroll of the details pager. When the avatar pager comes to
 * rest, the details pager is snapped to its item. Two scroll-active flags on the shared container
 * decide which listener acts.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yahoo.mobile.client.share.activity.ManageAccountsAvatarFragment;

/**
 * Listener for keeping the details pager in sync with the user's swipe behavior on the avatar
 * pager.
 * @see ManageAccountsViewPager$DetailsPageChangeListener#onPageScrolled(int, float, int)
 */
public class ManageAccountsViewPager$AvatarPageChangeListener implements ViewPager.OnPageChangeListener {

    final ManageAccountsViewPager pager;

    ManageAccountsViewPager$AvatarPageChangeListener(ManageAccountsViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        // Starts at 1, skipping index 0, and skips positions that have no fragment.
        for (int i=1; i<=pager.avatarAdapter.getCount(); i++) {
            ManageAccountsAvatarFragment fragment = (ManageAccountsAvatarFragment) pager.avatarAdapter.getFragment(i);
            if (fragment != null) {
                fragment.updateContentDesc();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (!pager.detailsScrollActive) { //Avatar pager is master
            pager.avatarScrollActive = true;
        }

        if (pager.avatarScrollActive) {
            Fragment detailsFragment = pager.detailsAdapter.getFragment(position);
            if (detailsFragment != null && detailsFragment.getView() != null) {
                View view = detailsFragment.getView();
                int left = view.getLeft();
                // Example: left 1000, width 500 and offset 0.3 give ceil(150) = 150, so scrollx is
                // 1150.
                int offsetSize = (int) Math.ceil(view.getWidth() * offset);
                int scrollx = left + offsetSize;
                pager.detailsPager.scrollTo(scrollx, 0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: {
                pager.detailsScrollActive = true;

                int currentItemPosition = pager.avatarPager.getCurrentItem();
                // Moving the details pager to the avatar's item at rest corrects any drift left by
                // the pixel scrolling.
                pager.detailsPager.setCurrentItem(currentItemPosition);
                break;
            }

            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING: {
                // While the avatar pager is moving, the details listener gives up control.
                pager.detailsScrollActive = false;
                break;
            }
        }
    }

}
