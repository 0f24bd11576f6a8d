/*
 * Shows the user's coupons grouped by store, either those near the current location or all of
 * them, with pull-to-refresh, expandable store groups and empty states. A refresh task checks
 * local storage and, if needed, starts the location service, whose completion broadcast returns
 * through a receiver; a grouping task then builds rows that onCouponListLoaded puts into the
 * adapter. The grouping task writes mStoreIdCouponsMap and mLastQueryRadius off the main thread.
 * Redeem and account listeners live from onCreate to onDestroy, the broadcast receiver from
 * onStart to onStop.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECO2ONearbyModePopupWindow$OnNearbyModeEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshStickyHeaderListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.ui.ICouponCountListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.MixedListItem;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.RowExpandAnimInfo;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo;
import com.yahoo.mobile.client.android.ecstore.util.ECO2ORuleUtils;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils.IAccountStatusListener;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ECO2OCouponListFragment extends ECFragment implements AdapterView.OnItemClickListener,
        OnRefreshListener, ECOfflineCouponStorage.OnCouponRedeemListener,
        ECO2ONearbyModePopupWindow$OnNearbyModeEventListener, NetworkUtils.IAccountStatusListener {
    
    /**
     * Its refreshing state decides whether a location-service broadcast leads to a reload.
     */
    ECPullToRefreshStickyHeaderListView mPullToRefreshView;
    private ListView mListView;
    private ECO2ONearbyCouponByStoreListAdapter mListAdapter;
    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private View mNoResultView;
    private Button mOptionButton;
    private HeartBeatingView mProgressBar;
    /**
     * Created once in onCreate, then registered in each onStart and unregistered in each onStop.
     */
    private BroadcastReceiver mBackgroundServiceEventReceiver;
    /**
     * Only the latest load is kept; starting a new one cancels the old so a stale result cannot
     * replace newer rows.
     */
    private ECO2OCouponListFragment$GetNearbyCouponsGroupByStoreTask mGetNearbyCouponsGroupByStoreTask;
    private ECO2OCouponListFragment$RefreshCouponListTask mRefreshCouponListTask;

    private static final String ARG_DEFAULT_NEARBY_MODE = "default_nearby_mode";

    /**
     * Passed to both tasks to choose which coupons to check and list; set from the arguments and
     * changed by onNearbyModeChanged.
     */
    ECConstants$NearbyMode mCurNearbyMode;
    /**
     * Maps a store id to that store's coupons beyond the first two; filled by the grouping task
     * and read when a see-more row is tapped.
     */
    HashMap<String, ArrayList<ECO2OCoupon>> mStoreIdCouponsMap = new HashMap<String, ArrayList<ECO2OCoupon>>();
    /**
     * Radius of the last coupon query; volatile because the grouping task writes it on a worker
     * thread and the main thread reads it in onActivityCreated.
     */
    volatile int mLastQueryRadius;

    /**
     * Weak so the fragment does not keep its listener alive; a cleared or null listener means no
     * count callbacks.
     */
    private WeakReference<ICouponCountListener> mCouponCountListenerRef;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so redeem events keep arriving while the view
        // is torn down and rebuilt.
        ECOfflineCouponStorage.getInstance().redeemListeners.add(this);
        // Requires arguments, which newInstance sets; the mode chosen there decides which coupons
        // load and which screen is logged.
        mCurNearbyMode = (ECConstants$NearbyMode) getArguments().getSerializable(ARG_DEFAULT_NEARBY_MODE);
        mBackgroundServiceEventReceiver = new ECO2OCouponListFragment$BackgroundServiceEventReceiver(this);
        NetworkUtils.addAccountStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_ec_o2o_nearby_stream, container, false);

        mProgressBar = (HeartBeatingView) fragmentView.findViewById(R.id.progressbar);
        // An adapter kept from an earlier view already holds rows, and onActivityCreated may not
        // start a new load, so the spinner is hidden at once.
        if (mListAdapter != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        mNoResultView = fragmentView.findViewById(R.id.no_result_view);
        mNoResultText = (TextView) fragmentView.findViewById(R.id.no_result_txt);
        mNoResultImg = (ImageView) fragmentView.findViewById(R.id.no_result_img);
        mOptionButton = (Button) fragmentView.findViewById(R.id.option_button);
        // Defaults for the empty view; onCouponListLoaded may later swap the text and listener for
        // the login variant.
        mOptionButton.setText(R.string.ec_load_checkout_all_coupon_button_txt);
        mOptionButton.setOnClickListener(mCheckoutAllCouponListener);
        mNoResultText.setText(R.string.ec_no_coupon_to_use_txt);
        mNoResultImg.setImageResource(R.drawable.ec_img_nocoupon_icon);

        mPullToRefreshView = (ECPullToRefreshStickyHeaderListView) fragmentView.findViewById(R.id.list_refresh);
        mListView = mPullToRefreshView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mPullToRefreshView.setOnRefreshListener(this);
        mPullToRefreshView.setNoResultView(mNoResultView);
        return fragmentView;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reloads on first creation, or when the saved radius differs from the last one queried;
        // since onStop resets the saved radius to the default, a list built with an expanded
        // radius is rebuilt when its view is created again.
        if (mListAdapter == null || mLastQueryRadius != PreferenceUtils.getQueryRadius()) {
            mListAdapter = new ECO2ONearbyCouponByStoreListAdapter(getActivity());
            loadNearbyCouponListByStoreInBackground();
        }
        // Set on every new view because the ListView is recreated while the adapter may be reused.
        mListView.setAdapter(mListAdapter);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Broadcasts sent while the fragment is stopped are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mBackgroundServiceEventReceiver,
                new IntentFilter("com.yahoo.mobile.client.android.ecstore.ACTION_LOCATION_SERVICE_UPDATE_COMPLETE"));
    }
    
    /**
     * Restores the saved query radius to the default so the next query starts from it again, and
     * so onActivityCreated sees a difference if the last query had widened.
     */
    @Override
    public void onStop() {
        // reset
        PreferenceUtils.setQueryRadius(ECO2ORuleUtils.getDefaultRadius());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBackgroundServiceEventReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // cancel(true) makes AsyncTask deliver onCancelled instead of onPostExecute, so neither
        // task calls back into the destroyed fragment.
        if (mGetNearbyCouponsGroupByStoreTask != null) {
            mGetNearbyCouponsGroupByStoreTask.cancel(true);
            mGetNearbyCouponsGroupByStoreTask = null;
        }
        if (mRefreshCouponListTask != null) {
            mRefreshCouponListTask.cancel(true);
            mRefreshCouponListTask = null;
        }
        if (mPullToRefreshView != null) {
            // Drops the view's reference to this fragment as its refresh listener.
            mPullToRefreshView.setOnRefreshListener((OnRefreshListener) null);
        }
        NetworkUtils.removeAccountStatusListener(this);
        ECOfflineCouponStorage.getInstance().redeemListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps that follow the previous one too quickly.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        ECO2ONearbyCouponByStoreListAdapter.MixedListItem dataItem;
        dataItem = (ECO2ONearbyCouponByStoreListAdapter.MixedListItem) parent.getItemAtPosition(position);

        // A see-more row's text holds the store id, the key under which the grouping task stored
        // that store's extra coupons.
        if (dataItem instanceof ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo) {
            ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo seeMoreInfo = (ECO2ONearbyCouponByStoreListAdapter.RowSeeMoreInfo) dataItem;
            ArrayList<ECO2OCoupon> coupons = mStoreIdCouponsMap.get(seeMoreInfo.text);
            // Stores with two or fewer coupons have no map entry, so tapping their row only logs
            // the tap.
            if (coupons != null) {
                ECO2ONearbyCouponByStoreListAdapter.RowExpandAnimInfo expandInfo = new ECO2ONearbyCouponByStoreListAdapter.RowExpandAnimInfo();
                expandInfo.seeMore = seeMoreInfo;
                expandInfo.position = position;
                for (ECO2OCoupon coupon : coupons) {
                    ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo couponInfo = new ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo(coupon);
                    expandInfo.coupons.add(couponInfo);
                }
                // Inserts an expand row at the tapped position, carrying the see-more row and the
                // hidden coupons wrapped as coupon rows.
                mListAdapter.addItem(expandInfo, position);
                mListAdapter.notifyDataSetChanged();
            }
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("coupons", "more",
                            null, seeMoreInfo.text, seeMoreInfo.label, 0, 0, null, null));
        } else if (dataItem instanceof ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo) {
            ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo couponInfo = (ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo) dataItem;
            // Opens the coupon's detail screen tagged with this list as its source; if the
            // activity is gone, only the tracking calls run.
            ECO2OCouponDetailFragment couponDetailFragment = ECO2OCouponDetailFragment
                    .newInstance(couponInfo.coupon.couponId, "nearby_coupon_list");
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            if (activity != null) {
                activity.pushFragment(couponDetailFragment,
                        R.anim.ds__slide_in_from_bottom_with_zoom, R.anim.ds__none);
            }
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("coupons", "coupon", "coupon_main",
                            couponInfo.coupon.couponId, couponInfo.coupon.storeName + "_" + couponInfo.coupon.couponTitle,
                            position, 0, StringUtils.formatDistance(couponInfo.coupon.distance), null));
            ECConstants$NearbyMode couponMode = ECConstants$NearbyMode.ALL_COUPON;
            FlurryTracker.logEvent("nearbylist_coupon_click",
                    new ECFlurryParams().putIfNotEmpty("content_name", couponInfo.coupon.storeName)
                            .putIfNotEmpty("target_id", couponInfo.coupon.couponId)
                            .putIfNotEmpty("target_name", couponInfo.coupon.couponTitle)
                            .withLinkPosition(position));
        }
    }

    @Override
    public void onCouponRedeem(final String couponId) {
        // Ignores empty ids and events that arrive while the fragment is not valid.
        if (TextUtils.isEmpty(couponId) || !isValid()) {
            return;
        }
        boolean result = false;
        // Only rows currently in the adapter are searched and only the first match is marked, so a
        // coupon still held in mStoreIdCouponsMap is not marked here.
        for (int position = 0; position < mListAdapter.getCount(); position++) {
            ECO2ONearbyCouponByStoreListAdapter.MixedListItem item = (ECO2ONearbyCouponByStoreListAdapter.MixedListItem) mListAdapter.getItem(position);
            if (item instanceof ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo) {
                ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo couponInfo = (ECO2ONearbyCouponByStoreListAdapter.RowCouponInfo) item;
                if (couponInfo.coupon.couponId.equals(couponId)) {
                    couponInfo.coupon.isUsed = true;
                    result = true;
                    break;
                }
            }
        }
        // Redraws only when a row actually changed.
        if (result) {
            mListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void logScreen() {
        // Logs the screen view for the current mode; a mode that is neither value logs nothing.
        if (mCurNearbyMode == ECConstants$NearbyMode.ALL_COUPON) {
            YI13NTracker.trackScreen(YI13NTracker.allCouponList, new ECScreenParams(null, null, null, null));
            FlurryTracker.logEvent("couponlist_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.allCouponList)
                            .withLoginStatus()
                            .withBcookie());
        } else if (mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
            YI13NTracker.trackScreen(YI13NTracker.nearbyCouponList, new ECScreenParams(null, null, null, null));
            FlurryTracker.logEvent("nearbylist_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.nearbyCouponList)
                            .withLoginStatus()
                            .withBcookie());
        }
    }

    @Override
    public void onNearbyModeChanged(ECConstants$NearbyMode curMode) {
        // Selecting the mode already shown is ignored, so no reload happens.
        if (!isValid() || mCurNearbyMode == curMode) {
            return;
        }
        // Shows the spinner and hides the list and empty view until onCouponListLoaded makes them
        // visible again.
        mProgressBar.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        // The filter event is logged against the mode being left, because mCurNearbyMode changes
        // only after this.
        if (mCurNearbyMode == ECConstants$NearbyMode.ALL_COUPON) {
            FlurryTracker.logEvent("couponlist_filter_click",
                    new ECFlurryParams().putIfNotEmpty("link_name", getString(R.string.ec_coupon_top_right_all_coupon_txt)));
        } else if (mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
            FlurryTracker.logEvent("nearbylist_filter_click",
                    new ECFlurryParams().putIfNotEmpty("link_name", getString(R.string.ec_coupon_top_right_nearby_coupon_txt)));
        }
        mCurNearbyMode = curMode;

        // Switching to nearby starts the location service with false, the same flag the refresh
        // task uses outside all-coupon mode; the load below then waits on location handling before
        // reading the location.
        if (mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
            ECStoreApplication.startLocationService(false);
        }
        loadNearbyCouponListByStoreInBackground();
    }

    @Override
    public void onAutoLoginSuccess(String accountName) {
        if (isValid()) {
            // Both login callbacks put the list into its refreshing state, and
            // onBackgroundServiceUpdated reloads only while that state holds.
            mPullToRefreshView.setRefreshing();
        }
    }

    @Override
    public void onLoginFailure(int errCode, String errMsg) {
    }

    @Override
    public void onLoginSuccess(String accountName) {
        if (isValid()) {
            mPullToRefreshView.setRefreshing();
        }
    }

    @Override
    public void onSignOut() {
        if (isValid()) {
            // After sign-out the grouping task sees the user logged out and returns no rows, so
            // onCouponListLoaded shows the login prompt.
            loadNearbyCouponListByStoreInBackground();
        }
    }


    //== operations ==

    public static ECO2OCouponListFragment newInstance(ECConstants$NearbyMode defaultNearbyMode, ICouponCountListener listener) {
        // The mode goes into the arguments so it survives the system re-creating the fragment; the
        // listener is only set on a field, so a re-created fragment has none.
        ECO2OCouponListFragment fragment = new ECO2OCouponListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEFAULT_NEARBY_MODE, defaultNearbyMode);
        fragment.setArguments(args);
        fragment.setCouponCountListener(listener);
        return fragment;
    }

    public static ECO2OCouponListFragment newInstance(ECConstants$NearbyMode nearbyMode) {
        return newInstance(nearbyMode, null);
    }


    //== helpers ==

    final void loadNearbyCouponListByStoreInBackground() {
        // Cancels any running grouping task so only the newest result reaches onCouponListLoaded.
        if (mGetNearbyCouponsGroupByStoreTask != null) {
            mGetNearbyCouponsGroupByStoreTask.cancel(true);
            mGetNearbyCouponsGroupByStoreTask = null;
        }
        mGetNearbyCouponsGroupByStoreTask = new ECO2OCouponListFragment$GetNearbyCouponsGroupByStoreTask(this);
        // Runs on the shared thread pool so the load does not wait behind other AsyncTasks on the
        // default serial executor.
        mGetNearbyCouponsGroupByStoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCurNearbyMode);
    }

    /**
     * Runs on the main thread from the grouping task's onPostExecute and replaces every adapter
     * row with items, a null list leaving the adapter empty.
     */
    final void onCouponListLoaded(ArrayList<ECO2ONearbyCouponByStoreListAdapter.MixedListItem> items, boolean hasLocation) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        mListView.setVisibility(View.VISIBLE);
        mListAdapter.items.clear();
        if (items != null) {
            mListAdapter.items.addAll(items);
            mListView.smoothScrollToPosition(0);
        }
        mListAdapter.notifyDataSetChanged();

        if (mNoResultText == null || mNoResultView == null || mPullToRefreshView == null) {
            return;
        }
        // Logged in with a location, stored coupons but no stored branches gives the
        // no-nearby-location text; any other logged-in empty list gives the no-coupon text; a
        // logged-out user gets the login prompt.
        if (mListAdapter.isEmpty()) {
            if (NetworkUtils.isLoggedIn()) {
                final ECOfflineCouponStorage manager = ECOfflineCouponStorage.getInstance();
                if (hasLocation && manager.hasCoupons() && !manager.hasBranches()) {
                    mNoResultText.setText(R.string.ec_no_nearby_loc_txt);
                } else {
                    mNoResultText.setText(R.string.ec_no_coupon_to_use_txt);
                }
                mNoResultView.setVisibility(View.VISIBLE);
                if (mOptionButton != null) {
                    // The all-coupons button is offered only in nearby mode with a location, where
                    // switching modes can show more coupons.
                    if (hasLocation && mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
                        mOptionButton.setText(R.string.ec_load_checkout_all_coupon_button_txt);
                        mOptionButton.setOnClickListener(mCheckoutAllCouponListener);
                        mOptionButton.setVisibility(View.VISIBLE);
                    } else {
                        mOptionButton.setVisibility(View.GONE);
                    }
                }
            } else {
                displayNoResultViewWithLoginButton();
            }
        } else {
            mNoResultView.setVisibility(View.GONE);
        }

        // Ends the pull-to-refresh animation whether the load came from a refresh or another
        // trigger.
        if (mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * Does nothing without a current location; in nearby mode it asks the parent stream fragment
     * to switch to all coupons, and does nothing if the parent is of another type.
     */
    private View.OnClickListener mCheckoutAllCouponListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getCurrentLocation() == null) {
                return;
            }
            if (mCurNearbyMode == ECConstants$NearbyMode.NEARBY_COUPON) {
                if (getParentFragment() instanceof ECO2OStreamFragment) {
                    ECO2OStreamFragment parentFragment = (ECO2OStreamFragment) getParentFragment();
                    parentFragment.switchNearbyMode(ECConstants$NearbyMode.ALL_COUPON);
                }
            }
        }
    };

    private View.OnClickListener mLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NetworkUtils.login(getActivity());
        }
    };

    /**
     * Reuses the option button as a login button and sets the empty view's text to ask the user to
     * sign in.
     */
    private void displayNoResultViewWithLoginButton() {
        mOptionButton.setVisibility(View.VISIBLE);
        mOptionButton.setText(R.string.ec_ecs_not_sign_txt);
        mOptionButton.setOnClickListener(mLoginListener);
        mNoResultText.setText(R.string.ec_ecs_sign_in_to_continue_txt);
        mNoResultImg.setImageResource(R.drawable.ec_img_nocoupon_icon);
        mNoResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards counts to the listener if it is still reachable; after each load a list that was
     * never fetched counts as 0.
     */
    final void callbackCouponCount(int allCouponCount, int nearbyCouponCount) {
        if (mCouponCountListenerRef != null) {
            ICouponCountListener listener = mCouponCountListenerRef.get();
            if (listener != null) {
                listener.onCouponCountChanged(allCouponCount, nearbyCouponCount);
            }
        }
    }


    /**
     * Called by the receiver when the location service finishes; reloads only while a
     * pull-to-refresh is active, so an update that no refresh asked for leaves the list as it is.
     */
    final void onBackgroundServiceUpdated() {
        if (mPullToRefreshView.isRefreshing()) {
            loadNearbyCouponListByStoreInBackground();
        }
    }

    @Override
    public void onRefresh() {
        // Hides the empty view during the check and cancels any earlier refresh task so only one
        // decides what happens next.
        mNoResultView.setVisibility(View.GONE);
        if (mRefreshCouponListTask != null) {
            mRefreshCouponListTask.cancel(true);
            mRefreshCouponListTask = null;
        }
        mRefreshCouponListTask = new ECO2OCouponListFragment$RefreshCouponListTask(this);
        mRefreshCouponListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCurNearbyMode);
    }

    /**
     * Returns null when no provider is enabled, when reading throws SecurityException (reported
     * silently), or when either coordinate is exactly 0, so callers treat all these cases as
     * having no location.
     */
    public static Location getCurrentLocation() {
        if (!LocationGetter.getInstance().isAnyProviderEnabled()) {
            return null;
        }

        Location location = null;
        try {
            location = LocationGetter.getInstance().getBestLastKnownLocation();
        } catch (SecurityException se) {
            YCrashManager.handleSilentException(se);
        }

        if (location == null ||
            location.getLatitude() == 0 ||
            location.getLongitude() == 0) {
            return null;
        } else {
            return location;
        }
    }

    /**
     * Replaces any earlier listener; passing null leaves a reference to null, so no counts are
     * delivered.
     */
    public void setCouponCountListener(ICouponCountListener listener) {
        this.mCouponCountListenerRef = new WeakReference<ICouponCountListener>(listener);
    }


    @Override
    protected void onScrollToTop() {
        // With the first visible row at 25, the list smooth-scrolls to row 15 and after 500 ms
        // jumps to row 0; at 10 or fewer it smooth-scrolls straight to the top.
        if (mListAdapter != null && mListAdapter.getCount() > 0) {
            int itemsCountHasScrolled = mPullToRefreshView.getRefreshableView().getFirstVisiblePosition();
            if (itemsCountHasScrolled > 10) {
                // smooth scroll back 10 items first, then jump to the top
                mPullToRefreshView.getRefreshableView().smoothScrollToPosition(itemsCountHasScrolled - 10);
                // The delayed step receives the fragment as target and re-checks isValid, since
                // the fragment may no longer be valid 500 ms later.
                mPullToRefreshView.getRefreshableView().postDelayed(new ECRunnable(this) {
                    @Override
                    public final void runWith(Object target) {
                        ECO2OCouponListFragment fragment = (ECO2OCouponListFragment) target;
                        if (fragment.isValid()) {
                            fragment.mPullToRefreshView.getRefreshableView().setSelection(0);
                        }
                    }
                }, 500L);
            } else {
                mPullToRefreshView.getRefreshableView().smoothScrollToPosition(0);
            }
        }
    }
}
