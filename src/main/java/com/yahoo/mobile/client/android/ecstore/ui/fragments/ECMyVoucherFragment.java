/*
 * Hosts the user's vouchers as a three-tab pager: unused at position 0, redeemed at 1 and invalid
 * at 2. Each tab is a list fragment filtered by a VoucherStatus. The inherited pager base calls
 * isPrepareNewFragment for a position, then either builds the tab through
 * onPrepareNewFragmentForPosition or reuses the cached child from onPrepareExistingFragment. Tab
 * taps go to YI13N with the tapped tab's title. They go to Flurry only when the tab changes,
 * naming the screen left behind. bringTo lets callers switch the visible tab by tab constant once
 * the view exists.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECMyVoucherTab;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECTabViewPager$OnTabListener;

import java.util.ArrayList;

public class ECMyVoucherFragment extends ECTabViewPagerFragment implements ECTabViewPager$OnTabListener {

    /**
     * These serve both as pager positions and as indices into mTabTitle, so onCreate must add the
     * titles in this order.
     */
    private static final int INDEX_TITLE_UNUSED = 0;
    private static final int INDEX_TITLE_REDEEMED = 1;
    private static final int INDEX_TITLE_INVALID = 2;

    /**
     * Cached children. A null field means that tab has not been built yet, which is what
     * isPrepareNewFragment reports.
     */
    private ECMyVoucherListFragment mUnusedVoucherListFragment;
    private ECMyVoucherListFragment mUsedVoucherListFragment;
    private ECMyVoucherListFragment mExpiredVoucherListFragment;

    /**
     * Holds the tab of the previous tap, starting at 0 (unused). The next tap compares against it
     * to pick the Flurry screen name.
     */
    private int mPrevPosition = 0;

    public static ECMyVoucherFragment newInstance() {
        ECMyVoucherFragment fragment = new ECMyVoucherFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);

        // Titles are added by index, so the adds must stay in ascending order to line up with the
        // constants.
        mTabTitle = new ArrayList<CharSequence>();
        mTabTitle.add(INDEX_TITLE_UNUSED, getString(R.string.ec_my_voucher_unused));
        mTabTitle.add(INDEX_TITLE_REDEEMED, getString(R.string.ec_my_voucher_redeemed));
        mTabTitle.add(INDEX_TITLE_INVALID, getString(R.string.ec_my_voucher_invalid));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.ec_theme_white));

        getActivity().setTitle(getTitle());

        // The listener is removed again in onDestroyView before the base tears down the view.
        mPager.setOnTabListener(this);

        return view;
    }

    @Override
    protected int onPrepareFragmentCount() {
        // Matches the three titles and the three cases in onPrepareNewFragmentForPosition.
        return 3;
    }

    @Override
    protected CharSequence onPrepareTitleForPosition(int position) {
        return mTabTitle.get(position);
    }

    @Override
    protected Fragment onPrepareNewFragmentForPosition(int position) {
        Fragment fragment = null;
        // Each position gets a list fragment for its status. The result is cached in the matching
        // field so later calls reuse it.
        switch (position) {
            case INDEX_TITLE_UNUSED:
                mUnusedVoucherListFragment = ECMyVoucherListFragment.newInstance(ECMyVoucherListFragment.VoucherStatus.UNUSED);
                fragment = mUnusedVoucherListFragment;
                break;
            case INDEX_TITLE_REDEEMED:
                mUsedVoucherListFragment = ECMyVoucherListFragment.newInstance(ECMyVoucherListFragment.VoucherStatus.REDEEMED);
                fragment = mUsedVoucherListFragment;
                break;
            case INDEX_TITLE_INVALID:
                mExpiredVoucherListFragment = ECMyVoucherListFragment.newInstance(ECMyVoucherListFragment.VoucherStatus.INVALID);
                fragment = mExpiredVoucherListFragment;
                break;
        }

        return fragment;
    }

    @Override
    protected boolean isPrepareNewFragment(int pos) {
        ECFragment fragment = null;
        switch (pos) {
            case INDEX_TITLE_UNUSED:
                fragment = mUnusedVoucherListFragment;
                break;
            case INDEX_TITLE_REDEEMED:
                fragment = mUsedVoucherListFragment;
                break;
            case INDEX_TITLE_INVALID:
                fragment = mExpiredVoucherListFragment;
                break;
            // Out-of-range positions fall back to the unused list, as they do in
            // onPrepareExistingFragment.
            default:
                fragment = mUnusedVoucherListFragment;
                break;
        }
        return fragment == null;
    }

    @Override
    protected Fragment onPrepareExistingFragment(int pos) {
        ECFragment fragment = null;
        switch (pos) {
            case INDEX_TITLE_UNUSED:
                fragment = mUnusedVoucherListFragment;
                break;
            case INDEX_TITLE_REDEEMED:
                fragment = mUsedVoucherListFragment;
                break;
            case INDEX_TITLE_INVALID:
                fragment = mExpiredVoucherListFragment;
                break;
            default:
                fragment = mUnusedVoucherListFragment;
                break;
        }
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_trans_my_voucher);
    }


    @Override
    public void onTabChangedByTap(int position) {
        // Unlike the detail screen, this YI13N label is the localized tab title rather than a
        // fixed key.
        ECEventParams eventParams = new ECEventParams(
                "segments",
                mTabTitle.get(position).toString(), null, null, null, 0, 0 , null, null);
        YI13NTracker.trackEvent("tap", eventParams);

        if (mPrevPosition != position) {
            // To record user's behavior for Flurry
            StringBuilder sb = new StringBuilder();
            // Example: moving from redeemed (1) to invalid (2) gives link_name as usedVoucher's
            // name plus "_" plus the invalid tab's title. A repeated tap on the current tab logs
            // only the YI13N event.
            switch (mPrevPosition) {
                case INDEX_TITLE_UNUSED:
                    sb.append(YI13NTracker.unusedVoucher.name);
                    break;
                case INDEX_TITLE_REDEEMED:
                    sb.append(YI13NTracker.usedVoucher.name);
                    break;
                case INDEX_TITLE_INVALID:
                    sb.append(YI13NTracker.expiredVoucher.name);
                    break;
            }
            sb.append("_").append(mTabTitle.get(position).toString());
            FlurryTracker.logEvent("common_segment_click", new ECFlurryParams().putIfNotEmpty("link_name", sb.toString()));
        }
        mPrevPosition = position;
    }

    @Override
    public void onTabChangedBySwipe(int position) {

    }


    @Override
    public void onDestroyView() {
        // Cleared before the base runs, so the pager no longer calls back into this fragment once
        // its view is gone.
        mPager.setOnTabListener(null);
        super.onDestroyView();
    }

    public void bringTo(ECConstants$ECMyVoucherTab args) {
        // Does nothing until onCreateView has set the pager, or when no tab is given. UNUSED and
        // any constant not listed select position 0, USED selects the redeemed tab and INVALID
        // selects position 2.
        if (mPager != null && args != null) {
            switch(args) {
                case UNUSED:
                default:
                    mPager.setCurrentItem(INDEX_TITLE_UNUSED);
                    break;
                case USED:
                    mPager.setCurrentItem(INDEX_TITLE_REDEEMED);
                    break;
                case INVALID:
                    mPager.setCurrentItem(INDEX_TITLE_INVALID);
                    break;
            }

        }
    }
}
