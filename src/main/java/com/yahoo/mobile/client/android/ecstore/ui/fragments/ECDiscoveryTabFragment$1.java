package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

/**
 * Posted after sign-out to reset the action bar theme.
 */
class ECDiscoveryTabFragment$1 extends ECRunnable<ECDiscoveryTabFragment>
{

    // Constructors

    /**
     * Create an instance of the ECRunnable with the given ECFragment.
     * 
     * @param parentFragment
     *            the ECFragment owner of this runnable
     */
    ECDiscoveryTabFragment$1(
            final ECDiscoveryTabFragment outer, ECDiscoveryTabFragment parentFragment)
    {
        super(parentFragment);
        this.owner = outer;
    }


    // Public Methods

    @Override
    public final void runWith(ECDiscoveryTabFragment fragment)
    {
        // Checked when the runnable runs, since the fragment or its activity may have changed
        // after it was posted.
        if (fragment.isValid() && fragment.getActivity() instanceof ECStoreActivity) {
            ((ECStoreActivity)fragment.getActivity()).resetActionBarTheme();
            return;
        }
    }

    final ECDiscoveryTabFragment owner;
}
