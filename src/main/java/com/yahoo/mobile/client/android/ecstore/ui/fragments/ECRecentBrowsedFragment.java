/*
 * Hosts two tabs, recently browsed products and recently browsed stores, in the pager provided by
 * ECTabViewPagerFragment. Each child list fragment is created on first request and cached in a
 * field; isPrepareNewFragment and onPrepareExistingFragment decide between creating a fragment and
 * reusing one. Tab titles come from string resources, indexed by the same positions. Taps that
 * change the tab are logged as segment clicks naming the previous tab and the new tab's title,
 * while swipes are not logged.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECTabViewPager$OnTabListener;

import java.util.ArrayList;

/**
 * Container fragment of recent browsed products view & stores view.
 */

public class ECRecentBrowsedFragment extends com.yahoo.mobile.client.android.ecstore.ui.fragments.ECTabViewPagerFragment
        implements
            ECTabViewPager$OnTabListener {
    private static final int INDEX_TITLE_PRODUCT = 0;
    /**
     * These positions must match the order in which titles are added in onCreate, since
     * ArrayList.add(index, ...) needs indices in sequence.
     */
    private static final int INDEX_TITLE_STORE = INDEX_TITLE_PRODUCT + 1;

    private ECRecentBrowsedProductListFragment mProductListFragment;
    private ECRecentBrowsedStoreListFragment mStoreListFragment;
    /**
     * Set in onCreate; this requires the host activity to be an ECStoreActivity, or the cast
     * throws.
     */
    ECStoreActivity mActivity;
    /**
     * Starts at the product index, so an initial tap on the product tab logs nothing, while a first
     * tap on the store tab logs a product-to-store click.
     */
    private int mPrevPosition = INDEX_TITLE_PRODUCT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabTitle = new ArrayList<CharSequence>();
        Resources res = getActivity().getResources();
        mTabTitle.add(INDEX_TITLE_PRODUCT, res.getString(R.string.tab_recently_browsed_product));
        mTabTitle.add(INDEX_TITLE_STORE, res.getString(R.string.tab_recently_browsed_store));
        enableSearchMenu(false);
        mActivity = (ECStoreActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(getActivity().getResources().getColor(R.color.ec_background_grey));
        mActivity.setTitle(getTitle());

        // Registers for tab events so that onTabChangedByTap can log tab switches.
        mPager.setOnTabListener(this);
        return v;
    }

    @Override
    protected Fragment onPrepareNewFragmentForPosition(int position) {
        // Any position other than the store index yields the product list.
        if (position == INDEX_TITLE_STORE) {
            mStoreListFragment = new ECRecentBrowsedStoreListFragment();
            return mStoreListFragment;
        } else {
            mProductListFragment = new ECRecentBrowsedProductListFragment();
            return mProductListFragment;
        }
    }

    @Override
    protected int onPrepareFragmentCount() {
        // Fixed at two, matching the two titles added in onCreate.
        return 2;
    }

    @Override
    protected CharSequence onPrepareTitleForPosition(int position) {
        return mTabTitle.get(position);
    }

    @Override
    protected boolean isPrepareNewFragment(int position) {
        // A new fragment is needed only while its cached field is still null.
        return position == INDEX_TITLE_STORE ? mStoreListFragment == null : mProductListFragment == null;
    }

    @Override
    protected Fragment onPrepareExistingFragment(int position) {
        return position == INDEX_TITLE_STORE ? mStoreListFragment : mProductListFragment;
    }

    /**
     * Logs a segment click built from the previous tab and the newly tapped tab.
     */
    @Override
    public void onTabChangedByTap(int position) {
        StringBuilder linkName;
        // Tapping the tab already shown logs nothing. Example: going from products (0) to stores
        // (1) logs the products screen name, an underscore and the store tab's title.
        if (mPrevPosition != position) {
            linkName = new StringBuilder();
            switch (mPrevPosition) {
                case INDEX_TITLE_PRODUCT:
                    linkName.append(YI13NTracker.recentItems.name);
                    break;
                case INDEX_TITLE_STORE:
                    linkName.append(YI13NTracker.recentStores.name);
                    break;
                default:
                    break;
            }
            linkName.append("_").append(mTabTitle.get(position).toString());
            FlurryTracker.logEvent("common_segment_click",
                    new ECFlurryParams().putIfNotEmpty("link_name", linkName.toString()));
        }
        // Swipes never update this field, so the next tap is compared against the last tapped tab.
        mPrevPosition = position;
    }

    @Override
    public void onTapOnTab(int tabPosition) {
    }

    @Override
    public void onTabChangedBySwipe(int position) {
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.ec_title_recently_browsed);
    }

}
