package com.yahoo.mobile.client.share.activity.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yahoo.mobile.client.share.activity.ManageAccountsAvatarFragment;

/**
 * Listener for keeping the avatar pager in sync with the user's swipe behavior on the details
 * pager.
 *
 * The strategy here is to set the slave pager's current item only when the user is not
 * swiping. When the user is swiping, there will be a post-swipe correction of 1 item.
 *
 * If both pagers can have controlling roles, leading to transient inconsistencies, problems
 * occur when the two pagers "fight" to control the scrolling.
 * @see ManageAccountsViewPager$AvatarPageChangeListener#onPageScrolled(int, float, int)
 */
public class ManageAccountsViewPager$DetailsPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Mirror of the avatar listener, but it also corrects for the avatar page's padding and width.
     */
    final ManageAccountsViewPager pager;
    ManageAccountsViewPager$DetailsPageChangeListener(ManageAccountsViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        for (int i=1; i<=pager.avatarAdapter.getCount(); i++) {
            ManageAccountsAvatarFragment fragment = (ManageAccountsAvatarFragment) pager.avatarAdapter.getFragment(i);
            if (fragment != null) {
                fragment.updateContentDesc();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // The details pager takes control only when the avatar pager has not. The flag stays set
        // until the avatar pager drags.
        if (!pager.avatarScrollActive) { //Details pager is master
            pager.detailsScrollActive = true;
        }

        if (pager.detailsScrollActive) {
            Fragment avatarFragment = pager.avatarAdapter.getFragment(position);
            if (avatarFragment != null && avatarFragment.getView() != null) {
                View view = avatarFragment.getView();
                // For example, left 500, padding 0, width 300 and offset 0.5 give 500 + 150 − 300
                // = 350.
                int left = view.getLeft() - view.getPaddingLeft();
                int offsetSize = (int) Math.ceil(view.getWidth() * offset);
                int scrollx = left + offsetSize - avatarFragment.getView().getWidth();
                pager.avatarPager.scrollTo(scrollx, 0);

                // Forward the scroll to the avatar pager
                pager.avatarPager.onPageScrolled(position, offset, offsetPixels);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: {
                // Setting the avatar flag when the details pager stops keeps the details pager
                // from taking control again until the avatar pager drags.
                pager.avatarScrollActive = true;

                int currentItemPosition = pager.detailsPager.getCurrentItem();
                // The post-swipe correction: the avatar pager snaps to the details pager's page.
                pager.avatarPager.setCurrentItem(currentItemPosition);
                break;
            }

            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING: {
                pager.avatarScrollActive = false;
                break;
            }
        }
    }
}
