/*
 * Hosts the shopping tab: a ViewPager of three child streams under a SlidingTabLayout, on top of a
 * child back stack managed by the base container class. onCreateView finds and styles the views,
 * and onActivityCreated wires the adapter into the pager and the strip, so it relies on the views
 * already existing. The fragment listens to shared preferences from attach to detach and to
 * account status from create to destroy, and each registration is paired with its removal. Page
 * scroll and selection callbacks together decide whether a page change counts as a slide or a tap
 * for tracking, and under the xmas bucket colors and action bar theme change.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECDiscoveryTab;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.IDiscoveryTabHolder;
import com.yahoo.mobile.client.android.ecstore.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils.IAccountStatusListener;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class ECDiscoveryTabFragment extends ECBaseTabContainerFragment
	implements ViewPager.OnPageChangeListener, IDiscoveryTabHolder, NetworkUtils.IAccountStatusListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These indices follow the adapter's page order and must change together with it.
     */
    private static final int INDEX_TITLE_STREAM = 0;
    private static final int INDEX_TITLE_VOUCHER = 1;
    private static final int INDEX_TITLE_COUPON = 2;

    private SlidingTabLayout mViewPagerTabLayout;
    ViewPager mViewPager;
    ECDiscoveryTabFragment$DiscoveryTabViewPagerAdapter mViewPagerAdapter;
    /**
     * Holds the latest scroll state, except that a settle right after a drag is not stored, so the
     * drag is still visible when the page is selected.
     */
    private int mViewPagerActionType = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Starts at 0, the stream page, which the pager shows first.
     */
    private int mPrevPosition = 0;

    public ECDiscoveryTabFragment() {
        super();
        // The base container class gets the discovery layout's container id here, before any
        // lifecycle callback runs.
        mBaseContainerId = R.id.discovery_container;
    }

	public static ECDiscoveryTabFragment newInstance() {
		return new ECDiscoveryTabFragment();
	}

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unregistered in onDetach with the same default preferences.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BucketUtils.isXmasTest()) {
		    setHasOptionsMenu(true);
		    if (getActivity() instanceof ECStoreActivity) {
		        ((ECStoreActivity) getActivity()).applyXmasActionBarTheme();
		    }
		}
        // Removed again in onDestroy, so account callbacks stop with the fragment.
        NetworkUtils.addAccountStatusListener(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_ec_discovery_tab,  container, false);
	    mViewPager = (ViewPager) view.findViewById(R.id.pager);
	    mViewPagerTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
	    // The strip is measured ahead of layout with the screen width as its upper bound and no
	    // height limit.
	    mViewPagerTabLayout.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

	    if (BucketUtils.isXmasTest()) {
            mViewPagerTabLayout.setTextColor(getResources().getColor(R.color.white));
            mViewPagerTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
            mViewPagerTabLayout.setDividerColors(getResources().getColor(R.color.white));
            mViewPagerTabLayout.setBackgroundResource(R.drawable.ec_background_christmas);
        } else {
            mViewPagerTabLayout.setTextColor(getResources().getColor(R.color.light_blue));
            mViewPagerTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.light_blue));
            mViewPagerTabLayout.setDividerColors(getResources().getColor(R.color.tab_bottom_border_color));
            mViewPagerTabLayout.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
        }
	    return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built only once and survives view recreation, so its cached page
		// fragments are reused when the pager is set up again.
		if (mViewPagerAdapter == null) {
		    mViewPagerAdapter = new ECDiscoveryTabFragment$DiscoveryTabViewPagerAdapter(getChildFragmentManager(), this);
        }
        mViewPager.setAdapter(mViewPagerAdapter);
        // With three pages the limit is 2, so every page stays alive once created and the
        // adapter's cached fragments stay in use.
        mViewPager.setOffscreenPageLimit(mViewPagerAdapter.getCount() - 1);

        mViewPagerTabLayout.setViewPager(mViewPager);
        // The strip receives the pager's page events and forwards them to this fragment's listener
        // methods.
        mViewPagerTabLayout.setOnPageChangeListener(this);
	}

	@Override
    public void onDetach() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        NetworkUtils.removeAccountStatusListener(this);
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The xmas tab bar background applies only while no child fragment is pushed over the tabs.
        if (BucketUtils.isXmasTest()
                && getActivity() instanceof ECStoreActivity
                && getChildFragmentManager().getBackStackEntryCount() == 0) {
            ((ECStoreActivity) getActivity()).applyXmasTabBarBackground();
        }
    }

    @Override
    public String getTitle() {
        // Every title request also reapplies the xmas action bar and tab bar backgrounds under the
        // xmas bucket.
        if (BucketUtils.isXmasTest() && getActivity() instanceof ECStoreActivity) {
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            activity.applyXmasActionBarTheme();
            activity.applyXmasTabBarBackground();
        }
        return getString(R.string.menu_shopping);
    }

	@Override
	public void onAutoLoginSuccess(String yid) {
	}

	@Override
	public void onLoginSuccess(String yid) {
	}

	@Override
	public void onLoginFailure(int type, String reason) {
	}

    @Override
    public void onSignOut() {
        // Only acts while the O2O page is current; getItem returns the adapter's cached instance
        // of the current page. The back stack is cleared before the page switches to its coupon
        // list, and the action bar reset is posted to the main looper so it runs after the current
        // work finishes.
        if (isValid()) {
            Fragment fragment = mViewPagerAdapter.getItem(mViewPager.getCurrentItem());
            if (fragment instanceof ECO2OStreamFragment) {
                clearBackStack();
                ((ECO2OStreamFragment) fragment).switchBrowseMode(ECO2OStreamFragment.BrowseMode.COUPON_LIST);
                new Handler(Looper.getMainLooper()).post(new ResetActionBarThemeRunnable(this, this));
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A category change is handled 400 ms later on the pager's queue. The first-launch flag
        // passed in tells the handler not to empty the child back stack during the first start.
        if ("pref_category_personalization".equalsIgnoreCase(key)) {
            if (isValid()) {
                mViewPager.postDelayed(new ECDiscoveryTabFragment$CategoryPersonalizationChangedHandler(this,
                        PreferenceUtils.isFirstTimeLaunch()), 400);
            }
        } else if ("pref_has_new_offline_coupon".equalsIgnoreCase(key)) {
        	// Re-setting the pager makes the strip rebuild its labels so the pin appears or
        	// disappears. The rebuild is skipped only when the flag is set while the coupon page
        	// is already shown.
        	if(!PreferenceUtils.hasNewOfflineCoupon() || mViewPager.getCurrentItem() != INDEX_TITLE_COUPON){
        		mViewPagerTabLayout.setViewPager(mViewPager);
        	}
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag moves from dragging to settling, and this test keeps the dragging state through
        // that step, so onPageSelected reports a slide. A tab tap starts directly at settling and
        // is reported as a tap; the next idle state resets it.
        if (mViewPagerActionType != ViewPager.SCROLL_STATE_DRAGGING || state != ViewPager.SCROLL_STATE_SETTLING) {
            mViewPagerActionType = state;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the page is offset by any pixels, the strip is put back at y 0. Once the pager
        // rests on the voucher tab, that tab adjusts it again when the adapter holds it.
        if (positionOffsetPixels > 0) {
            translateTab(0, mViewPager.getCurrentItem());
        } else {
            if (position == INDEX_TITLE_VOUCHER && mViewPagerAdapter.voucherFragment != null) {
                mViewPagerAdapter.voucherFragment.adjustTab();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    	// Opening the coupon page with the new-coupon flag set and a provider on clears the flag,
    	// which is the key onSharedPreferenceChanged watches to redraw the labels.
    	if (position == INDEX_TITLE_COUPON && PreferenceUtils.hasNewOfflineCoupon() && LocationGetter.getInstance().isAnyProviderEnabled()){
    		PreferenceUtils.setHasNewOfflineCoupon(false);
    	}
        // Nothing is tracked when the selected page is unchanged or the adapter is not yet built;
        // mPrevPosition is still updated below.
        if (mPrevPosition != position && mViewPagerAdapter != null) {
            if (mViewPagerActionType == ViewPager.SCROLL_STATE_DRAGGING) {
                YI13NTracker.trackEvent("slide", new ECEventParams("segments", mViewPagerAdapter.getPageTitle(position).toString(), null, null, null, 0, 0, null, null));
            } else if (mViewPagerActionType == ViewPager.SCROLL_STATE_SETTLING) {
                YI13NTracker.trackEvent("tap", new ECEventParams("segments", mViewPagerAdapter.getPageTitle(position).toString(), null, null, null, 0, 0, null, null));
            }
            // The link name joins the previous page's name and the new page's title, for example
            // "discover_" followed by the voucher title when moving from page 0 to page 1.
            StringBuilder sb = new StringBuilder();
            if (mPrevPosition == INDEX_TITLE_STREAM) {
                sb.append("discover");
            } else if (mPrevPosition == INDEX_TITLE_VOUCHER) {
                sb.append("voucherlist");
            } else if (mPrevPosition == INDEX_TITLE_COUPON) {
                sb.append("nearbylist");
            }
            sb.append("_").append(mViewPagerAdapter.getPageTitle(position).toString());
            FlurryTracker.logEvent("common_segment_click",
                    new ECFlurryParams().putIfNotEmpty("link_name", sb.toString()));
        }
        mPrevPosition = position;
    }

    @Override
    protected void logScreen() {
        // Screen logging goes to whichever page the pager currently shows.
        mViewPagerAdapter.logScreenAt(mViewPager.getCurrentItem());
    }

    @Override
    public void translateTab(float y, int index) {
    	// Only the page currently shown may move the strip, so a page scrolling off screen cannot
    	// shift it.
    	if (mViewPager.getCurrentItem() == index) {
    		mViewPagerTabLayout.setTranslationY(y);
    	}
    }

    @Override
    protected void onScrollToTop() {
        if (mViewPagerAdapter != null && mViewPager != null) {
            ECDiscoveryTabFragment$DiscoveryTabViewPagerAdapter adapter = mViewPagerAdapter;
            int index = mViewPager.getCurrentItem();
            switch (index) {
            case INDEX_TITLE_STREAM:
                if (adapter.streamFragment != null && adapter.streamFragment.isValid()) {
                    adapter.streamFragment.scrollToTop();
                }
                break;
            case INDEX_TITLE_VOUCHER:
                if (adapter.voucherFragment != null && adapter.voucherFragment.isValid()) {
                    adapter.voucherFragment.scrollToTop();
                }
                break;
            case INDEX_TITLE_COUPON:
                if (adapter.o2oFragment != null && adapter.o2oFragment.isValid()) {
                    adapter.o2oFragment.scrollToTop();
                }
                break;
            }
        }
    }

    /**
     * The enum's ordinal is used as the page index, so its order has to match the adapter's pages;
     * values outside 0 to 2 are ignored.
     */
    public void bringTo(ECConstants$ECDiscoveryTab tab) {
        if (tab != null) {
            int position = tab.ordinal();
            if (position >= 0 && position < mViewPagerAdapter.getCount()) {
                mViewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Posted from onSignOut to reset the activity's action bar theme once the main looper reaches
     * it.
     */
    static class ResetActionBarThemeRunnable extends ECRunnable<ECDiscoveryTabFragment>
    {

        // Constructors

        /**
         * Create an instance of the ECRunnable with the given ECFragment.
         * 
         * @param parentFragment
         *            the ECFragment owner of this runnable
         */
        ResetActionBarThemeRunnable(
                final ECDiscoveryTabFragment outer, ECDiscoveryTabFragment parentFragment)
        {
            super(parentFragment);
            this.owner = outer;
        }


        // Public Methods

        @Override
        public final void runWith(ECDiscoveryTabFragment fragment)
        {
            // The reset happens only while the fragment is valid and its activity is an
            // ECStoreActivity.
            if (fragment.isValid() && fragment.getActivity() instanceof ECStoreActivity) {
                ((ECStoreActivity)fragment.getActivity()).resetActionBarTheme();
                return;
            }
        }

        final ECDiscoveryTabFragment owner;
    }
}
