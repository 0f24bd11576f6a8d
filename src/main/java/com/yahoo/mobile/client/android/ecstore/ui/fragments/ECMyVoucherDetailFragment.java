/*
 * Shows one voucher as a two-tab pager, with redemption at position 0 and instruction at position
 * 1, built on the inherited tab-pager fragment. The voucher travels as a string in the arguments,
 * and each tab builds its own child fragment from a fresh parse of that string. The pager base
 * calls isPrepareNewFragment and then either onPrepareNewFragmentForPosition or
 * onPrepareExistingFragment, so the two cached child fields decide whether a tab is rebuilt. Every
 * tab tap is reported to YI13N. A tap is reported to Flurry only when it changes the tab, using
 * mPrevPosition as the tab the user left.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECTabViewPager$OnTabListener;

import java.util.ArrayList;

public class ECMyVoucherDetailFragment extends ECTabViewPagerFragment implements ECTabViewPager$OnTabListener {

    /**
     * These values serve both as pager positions and as indices into mTabTitle, so they must stay
     * 0 and 1 in the order onCreate adds the titles.
     */
    private static final int INDEX_TITLE_REDEMPTION = 0;
    private static final int INDEX_TITLE_INSTRUCTION = 1;

    private static final String ARGUMENT_VOUCHER = "arg_voucher";

    private ECMyVoucherRedemptionFragment mRedemptionFragment;
    private ECMyVoucherInstructionFragment mInstructionFragment;

    /**
     * Holds the tab of the previous tap and starts at 0, the redemption tab. Only
     * onTabChangedByTap reads or updates it.
     */
    private int mPrevPosition = 0;

    public static ECMyVoucherDetailFragment newInstance(ECVoucher voucher) {
        ECMyVoucherDetailFragment fragment = new ECMyVoucherDetailFragment();
        // A null voucher is replaced by an empty one, so the argument string is always set and
        // getVoucher has something to parse.
        if (voucher == null) {
            voucher = new ECVoucher();
        }
        Bundle args = new Bundle();

        args.putString(ARGUMENT_VOUCHER, voucher.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);

        // Titles are inserted by index, so the adds must run in ascending order.
        // onPrepareTitleForPosition reads them back by pager position.
        mTabTitle = new ArrayList<CharSequence>();
        mTabTitle.add(INDEX_TITLE_REDEMPTION, getString(R.string.ec_voucher_redemption));
        mTabTitle.add(INDEX_TITLE_INSTRUCTION, getString(R.string.ec_voucher_instruction));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getActivity().getResources().getColor(R.color.ec_theme_white));

        getActivity().setTitle(getTitle());

        // Registers for tap and swipe callbacks, but only taps do any work here.
        mPager.setOnTabListener(this);

        return view;
    }

    @Override
    protected Fragment onPrepareNewFragmentForPosition(int pos) {
        Fragment fragment = null;

        // Any position other than 1, including out-of-range values, falls through to the
        // redemption tab. The new child is cached, so isPrepareNewFragment returns false for that
        // tab afterwards.
        switch (pos) {
            case INDEX_TITLE_INSTRUCTION:
                mInstructionFragment = ECMyVoucherInstructionFragment.newInstance(getVoucher());
                fragment = mInstructionFragment;
                break;
            case INDEX_TITLE_REDEMPTION:
            default:
                mRedemptionFragment = ECMyVoucherRedemptionFragment.newInstance(getVoucher());
                fragment = mRedemptionFragment;
                break;
        }

        return fragment;
    }

    @Override
    protected int onPrepareFragmentCount() {
        // Must match the two titles added in onCreate, because titles are looked up by position.
        return 2;
    }

    @Override
    protected CharSequence onPrepareTitleForPosition(int position) {
        return mTabTitle.get(position);
    }

    @Override
    protected boolean isPrepareNewFragment(int pos) {
        ECFragment fragment = null;
        switch (pos) {
            case INDEX_TITLE_INSTRUCTION:
                fragment = mInstructionFragment;
                break;
            case INDEX_TITLE_REDEMPTION:
            default:
                fragment = mRedemptionFragment;
                break;
        }
        // Returns true when the child for this tab has not been built yet, which tells the base to
        // call onPrepareNewFragmentForPosition.
        return fragment == null;
    }

    @Override
    protected Fragment onPrepareExistingFragment(int pos) {
        ECFragment fragment = null;
        switch (pos) {
            case INDEX_TITLE_INSTRUCTION:
                fragment = mInstructionFragment;
                break;
            case INDEX_TITLE_REDEMPTION:
            default:
                fragment = mRedemptionFragment;
                break;
        }
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_voucher);
    }

    /**
     * Returns null when there are no arguments. Otherwise it parses the string stored by
     * newInstance.
     */
    private ECVoucher getVoucher() {
        final Bundle args = getArguments();
        if (null == args) {
            return null;
        }
        String data = args.getString(ARGUMENT_VOUCHER);
        return ECVoucher.parseArgument(data, ECVoucher.class);
    }


    @Override
    public void onTabChangedByTap(int position) {
        ECEventParams eventParams = new ECEventParams(
                "segments", position == INDEX_TITLE_REDEMPTION ? "redemption" : "instruction", null, null, null, 0, 0 , null, null);
        YI13NTracker.trackEvent("tap", eventParams);


        // Example: tapping instruction while on redemption gives mPrevPosition 0, so link_name
        // becomes voucherMain's name plus "_" plus the title at position 1. A repeat tap on the
        // current tab skips Flurry.
        if (mPrevPosition != position) {
            switch (mPrevPosition) {
                case INDEX_TITLE_REDEMPTION:
                    FlurryTracker.logEvent("common_segment_click",
                            new ECFlurryParams().putIfNotEmpty("link_name", YI13NTracker.voucherMain.name + "_" + mTabTitle.get(position)));
                    break;
                case INDEX_TITLE_INSTRUCTION:
                    FlurryTracker.logEvent("common_segment_click",
                            new ECFlurryParams().putIfNotEmpty("link_name", YI13NTracker.voucherInstruction.name + "_" + mTabTitle.get(position)));
                    break;
                default:
            }
        }

        // Updated on every tap, including repeats, so the next tap compares against the tab just
        // tapped.
        mPrevPosition = position;
    }

    @Override
    public void onTabChangedBySwipe(int position) {

    }
}
