/*
 * Feeds a view pager by handing page count, titles and page fragments to an ECTabViewPagerFragment
 * that it holds only weakly. When the host is gone, the count is 0. When the host is gone or not
 * valid, titles and pages come back as null. getItem asks the host whether to build a new page or
 * reuse one. It then copies the host's category id and name into any ECFragment page.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

class TabPageAdapter extends FragmentPagerAdapter {

    /**
     * A weak reference keeps the adapter from holding the host alive, so every method re-reads it
     * and checks for null.
     */
    private WeakReference<ECTabViewPagerFragment> fragmentRef;


    public TabPageAdapter(final FragmentManager fm, final ECTabViewPagerFragment fragment) {
        super(fm);
        this.fragmentRef = new WeakReference<ECTabViewPagerFragment>(fragment);
    }

    @Override
    public int getCount() {
        final ECTabViewPagerFragment fragment = this.fragmentRef.get();
        return fragment == null ? 0 : fragment.onPrepareFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(final int pos) {
        final ECTabViewPagerFragment fragment = this.fragmentRef.get();
        return fragment==null || !fragment.isValid() ? null : fragment.onPrepareTitleForPosition(pos);
    }

    @Override
    public Fragment getItem(final int pos) {
        // NPE check
        final ECTabViewPagerFragment fragment = this.fragmentRef.get();
        final Fragment result;
        if (fragment == null || !fragment.isValid()) {
            result = null;
        } else {
            // The host decides per position whether a page is built new or reused through
            // onPrepareExistingFragment.
            if(fragment.isPrepareNewFragment(pos)) {
                result = fragment.onPrepareNewFragmentForPosition(pos);
                // A new page shows its menu only if it sits at the pager's current index. For
                // example, pos 2 while the current item is 0 makes its menu hidden.
                result.setMenuVisibility(pos == fragment.mPager.getCurrentItem());
            } else {
                result = fragment.onPrepareExistingFragment(pos);
            }

            // Only ECFragment pages inherit the host's category id and name; any other page is
            // returned unchanged.
            if (result instanceof ECFragment) {
                final ECFragment subfragment = (ECFragment) result;
                subfragment.setBelongCategoryId(fragment.getBelongCategoryId());
                subfragment.setBelongCategoryName(fragment.getBelongCategoryName());

            }
        }
        return result;
    }

    /**
     * Reaches pages without building new ones. The host uses it when it loops over all positions.
     */
    public final Fragment getExistingFragment(final int pos) {
        final ECTabViewPagerFragment fragment = this.fragmentRef.get();
        return fragment==null || !fragment.isValid() ? null : fragment.onPrepareExistingFragment(pos);
    }
}
