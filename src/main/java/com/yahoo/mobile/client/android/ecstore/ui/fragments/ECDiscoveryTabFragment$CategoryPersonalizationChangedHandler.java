package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;

/**
 * Runs after a category personalization change. It empties the child back stack (unless the
 * choice is the first start's, whose stack holds only what a link opened), shows the stream tab
 * and forces that tab to refresh.
 */
class ECDiscoveryTabFragment$CategoryPersonalizationChangedHandler extends ECRunnable<ECDiscoveryTabFragment>
{
    private final boolean mFirstStart;

    // Public Methods

    @Override
    public final void runWith(ECDiscoveryTabFragment parentFragment)
    {
        if (parentFragment != null && parentFragment.isValid()) {
            int index = parentFragment.getChildFragmentManager().getBackStackEntryCount();
            if (index > 0 && !mFirstStart) {
                // Pops one entry at a time, rereading the count each pass, so the loop ends only
                // when the stack is empty.
                while (parentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    parentFragment.popFragmentImediate();
                }
            }
            if (parentFragment.mViewPager != null) {
                parentFragment.mViewPager.setCurrentItem(0);
            }
            // Refreshes only if the stream tab has already been created by the adapter.
            if (parentFragment.mViewPagerAdapter != null && parentFragment.mViewPagerAdapter.streamFragment != null) {
                parentFragment.mViewPagerAdapter.streamFragment.refreshDiscovery(true);
            }
        }
    }


    // Constructors

    /**
     * Create an instance of the ECRunnable with the given ECFragment.
     * 
     * @param ecDiscoveryTabFragment
     *            the ECFragment owner of this runnable
     * @param firstStart
     *            whether the categories were chosen at the first start
     */
    public ECDiscoveryTabFragment$CategoryPersonalizationChangedHandler(
            ECDiscoveryTabFragment ecDiscoveryTabFragment, boolean firstStart
            )
    {
        super(ecDiscoveryTabFragment);
        mFirstStart = firstStart;
    }
}
