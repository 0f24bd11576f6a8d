/*
 * Shows nearby coupon stores as map markers above a pager of store cards and keeps the two in
 * step: selecting a page moves the camera and highlights that store's marker, and tapping a marker
 * selects its page. Store lists come from GetNearbyCouponsGroupByStoreTask, started in
 * onActivityCreated and again whenever the visible map half-width falls into a different radius
 * step; starting a task cancels the previous one, so only the newest result is applied. Every map
 * call relies on mMap, which is set in onMapReady, and results that arrive earlier wait in
 * mPendingJobOnMapReady. The camera-change listener is only attached after an auto-fit update, so
 * camera moves cannot start reloads before the first fit.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECRangeBar;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2OStoreEntryPagerAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2OStoreEntryPagerAdapter.OnStoreClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECO2OStoreEntryPagerAdapter.StoreEntryInfo;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils$ViewPagerAnimDirector;
import com.yahoo.mobile.client.android.ecstore.util.ECO2ORuleUtils;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.GoogleMapUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ECO2OCouponMapFragment extends ECFragment implements ViewPager.OnPageChangeListener,
        OnCameraChangeListener, OnMapLoadedCallback, OnMarkerClickListener,
        ECO2OStoreEntryPagerAdapter.OnStoreClickListener, ECMapFragment$OnMapReadyListener {

    /**
     * Drawable resources for unfocused and focused markers, passed to
     * BitmapDescriptorFactory.fromResource.
     */
    private static final int MARKER_NORMAL_ICON_RES_ID = 2130837879;
    private static final int MARKER_FOCUSED_ICON_RES_ID = 2130837878;

    /**
     * Copy of the radius options shown as levels on the range bar.
     */
    private List<Integer> mDisplayRanges;
    private SupportMapFragment mMapFragment;
    GoogleMap mMap;
    /**
     * Looks up a tapped marker's store; rebuilt with the markers on each displayMarkers call.
     */
    private HashMap<Marker, ECO2OStoreEntryPagerAdapter.StoreEntryInfo> mMarkerInfo = new HashMap<Marker, ECO2OStoreEntryPagerAdapter.StoreEntryInfo>();
    private ECO2OStoreEntryPagerAdapter mViewPagerAdapter;

    /**
     * Package-private so the task can store it; onMapReady runs it once and clears it.
     */
    Runnable mPendingJobOnMapReady;
    /**
     * Bounce hint runnable; created by the first tryAnimViewPager call that finds the hint still
     * due, and posted by a later one.
     */
    private Runnable mPendingJobOnMapLoaded;
    /**
     * Last radius step requested; onCameraChange reloads only when the step changes, not on every
     * camera move.
     */
    private int mLastQueryRadius;
    /**
     * Previous page, compared in onPageSelected to tell the swipe direction for tracking.
     */
    private int mLastPagerPosition;
    /**
     * Store whose marker has the focused icon; updateMap uses it to keep the same store selected
     * across reloads.
     */
    private ECO2OStoreEntryPagerAdapter.StoreEntryInfo mLastFocusStore;

    ECRangeBar mNearbyDistanceBar;
    ECViewPager mViewPager;

    private ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask mGetNearbyCouponsGroupByStoreTask;

    public static ECO2OCouponMapFragment newInstance() {
        return new ECO2OCouponMapFragment();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.nearbyCouponMap, new ECScreenParams(null, null, null,
                null));
        FlurryTracker.logEvent(
                "page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.nearbyCouponMap)
                        .withLoginStatus().withBcookie());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2130903154, container, false);
        mMapFragment = createMapFragment();
        // A mutable copy, so changes to the list never reach the rule utilities.
        mDisplayRanges = new ArrayList<>(ECO2ORuleUtils.getRadiusOptions());

        mNearbyDistanceBar = (ECRangeBar) v.findViewById(R.id.o2o_nearby_distance_bar);
        mNearbyDistanceBar.setRangeLevels(mDisplayRanges);
        // Without Google Play services the range bar is hidden.
        if (!GoogleMapUtils.isGooglePlayAvailable(getActivity())) {
            mNearbyDistanceBar.setVisibility(View.GONE);
        }

        mViewPager = (ECViewPager) v.findViewById(R.id.ng_o2o_pager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setScrollDurationFactor(2d);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        if (activity != null) {
            activity.syncTabMenuScroll();
        }
        // The first load starts from the saved radius and auto-fits the camera to its results.
        mLastQueryRadius = PreferenceUtils.getQueryRadius();
        loadNearbyCouponListByStoreInBackground(mLastQueryRadius, true);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onPostExecute from reaching a destroyed fragment.
        if (mGetNearbyCouponsGroupByStoreTask != null) {
            mGetNearbyCouponsGroupByStoreTask.cancel(true);
            mGetNearbyCouponsGroupByStoreTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady() {
        // getMap may return null, in which case nothing is configured and any pending job stays
        // stored.
        mMap = mMapFragment.getMap();

        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnMapLoadedCallback(this);

            // Applies results that arrived before the map existed, then clears them so they run
            // only once.
            if (mPendingJobOnMapReady != null) {
                mPendingJobOnMapReady.run();
                mPendingJobOnMapReady = null;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is null until the first updateMap, so early page events only update
        // tracking.
        if (mViewPagerAdapter != null) {
            ECO2OStoreEntryPagerAdapter.StoreEntryInfo store = mViewPagerAdapter.stores.get(position);
            moveMapCameraTo(store);
            setMarkerFocused(store);
        }

        if (position != mLastPagerPosition) {
            // Moving to a lower position is logged as a right swipe, a higher one as a left swipe.
            if (position < mLastPagerPosition) {
                YI13NTracker.trackEvent(
                        "right_swipe",
                        new ECEventParams("map",
                                "store", "prev_store", null, null, 0, 0, null,
                                null));

            } else {
                YI13NTracker.trackEvent("left_swipe",
                        new ECEventParams("map",
                                "store", "next_store", null, null, 0, 0, null,
                                null));
            }

            mLastPagerPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // getQueryRadius turns the visible half-width into a radius step; e.g. a move that leaves
        // the step unchanged loads nothing.
        float halfScreenWidth = GoogleMapUtils.getVisibleHalfWidth(mMap);
        int newQueryRadius = getQueryRadius(halfScreenWidth);
        if (newQueryRadius != mLastQueryRadius) {
            mLastQueryRadius = newQueryRadius;
            loadNearbyCouponListByStoreInBackground(mLastQueryRadius, false);
        }
    }

    @Override
    public void onStoreClicked(ECO2OStoreEntryPagerAdapter.StoreEntryInfo store) {
        // Rapid repeated taps are ignored so one store is not pushed twice.
        if (!FastClickUtils.isFastClick()) {
            ECO2OBranchCouponListFragment fragment = ECO2OBranchCouponListFragment.newInstance(store.storeId,
                    store.address, store.storeName);

            ECStoreActivity activity = (ECStoreActivity) getActivity();
            if (activity != null) {
                activity.pushFragment(fragment, R.anim.enter, R.anim.exit);
            }

            YI13NTracker.trackEvent(
                    "tap",
                    new ECEventParams("map", "store",
                            "store_list", store.storeId, store.storeName, 0, store.position,
                            StringUtils.formatDistance(store.distance), null));

            FlurryTracker.logEvent("nearbymap_store_click",
                    new ECFlurryParams().putIfNotEmpty("target_id", store.storeId)
                            .putIfNotEmpty("target_name", store.storeName));
        }
    }

    /**
     * Returns true only for markers this fragment placed, which tells the map the click is
     * handled; setCurrentItem then drives onPageSelected to move the camera and focus the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean processed = false;
        if (marker != null) {
            ECO2OStoreEntryPagerAdapter.StoreEntryInfo store = mMarkerInfo.get(marker);
            if (store != null) {
                mViewPager.setCurrentItem(store.position);

                // Track "marker" click action
                YI13NTracker.trackEvent(
                        "tap",
                        new ECEventParams("map", "landmark",
                                null, store.storeId, store.storeName, 0, 0,
                                StringUtils.formatDistance(store.distance), null));

                processed = true;
            }
        }
        return processed;
    }

    private SupportMapFragment createMapFragment() {
        SupportMapFragment mapFragment = new ECMapFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ng_o2o_map_container, mapFragment).commit();
        return mapFragment;
    }

    /**
     * At most one load runs at a time: the older task is cancelled before a new one starts, and
     * the thread pool executor keeps it from waiting behind other serial AsyncTasks.
     */
    private void loadNearbyCouponListByStoreInBackground(int queryRadius, boolean autoFit) {
        if (mGetNearbyCouponsGroupByStoreTask != null) {
            mGetNearbyCouponsGroupByStoreTask.cancel(true);
            mGetNearbyCouponsGroupByStoreTask = null;
        }
        mGetNearbyCouponsGroupByStoreTask = new ECO2OCouponMapFragment$GetNearbyCouponsGroupByStoreTask(this,
                queryRadius, autoFit);
        mGetNearbyCouponsGroupByStoreTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears everything on the map and gives each store a position equal to its list index, which
     * matches its pager page because the adapter is built from the same list.
     */
    private void displayMarkers(List<ECO2OStoreEntryPagerAdapter.StoreEntryInfo> storeEntries) {
        mMap.clear();
        mMarkerInfo.clear();
        int position = 0;
        for (ECO2OStoreEntryPagerAdapter.StoreEntryInfo store : storeEntries) {
            MarkerOptions marker = new MarkerOptions();
            marker.position(new LatLng(store.latitude, store.longitude));
            marker.icon(BitmapDescriptorFactory.fromResource(MARKER_NORMAL_ICON_RES_ID));
            store.marker = mMap.addMarker(marker);
            store.position = position;
            mMarkerInfo.put(store.marker, store);
            position++;
        }
    }

    /**
     * Resets the previous focused marker to the normal icon; a store without a marker leaves
     * mLastFocusStore unchanged.
     */
    private void setMarkerFocused(ECO2OStoreEntryPagerAdapter.StoreEntryInfo store) {
        if (mLastFocusStore != null && mLastFocusStore.marker != null) {
            mLastFocusStore.marker.setIcon(BitmapDescriptorFactory
                    .fromResource(MARKER_NORMAL_ICON_RES_ID));
        }

        if (store.marker != null) {
            store.marker.setIcon(BitmapDescriptorFactory.fromResource(MARKER_FOCUSED_ICON_RES_ID));
            mLastFocusStore = store;
        }
    }

    private void moveMapCameraTo(ECO2OStoreEntryPagerAdapter.StoreEntryInfo store) {
        // Keeps the current zoom and animates the center to the store over 200 ms.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                new LatLng(store.latitude, store.longitude), mMap.getCameraPosition().zoom);
        mMap.animateCamera(update, 200, null);
    }

    private void zoomMapCameraTo(double latitude, double longitude, int queryRadius) {
        LatLngBounds bounds = GoogleMapUtils.getBoundsAround(latitude, longitude, queryRadius);
        // Jumps without animation so the area around the point, sized by the radius, fills the
        // view with no padding.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
    }

    /**
     * Picks the largest step not above halfWidth, or the default when halfWidth is below it; e.g.
     * default 1000, step 500, max 3000 and halfWidth 1800 gives 1500, and halfWidth 200 gives
     * 1000.
     */
    private int getQueryRadius(float halfWidth) {
        int radius = ECO2ORuleUtils.getDefaultRadius();
        for (int i = ECO2ORuleUtils.getDefaultRadius(); i <= ECO2ORuleUtils.getMaxRadius(); i += ECO2ORuleUtils
                .getExpRadius()) {
            if (halfWidth >= i) {
                radius = i;
            }
        }
        return radius;
    }

    /**
     * Must run on the main thread with mMap set; rebuilds the pager and markers, then restores
     * focus to the previously focused store if it is still in the list, otherwise to the first
     * store.
     */
    final void updateMap(List<ECO2OStoreEntryPagerAdapter.StoreEntryInfo> storeEntries, int queryRadius, boolean autoFit) {
        // Update view pager
        mViewPagerAdapter = new ECO2OStoreEntryPagerAdapter(getActivity(), storeEntries, this);
        mViewPager.setAdapter(mViewPagerAdapter);

        // Update markers
        displayMarkers(storeEntries);

        if (mLastFocusStore != null) {
            int cur = 0;
            ECO2OStoreEntryPagerAdapter.StoreEntryInfo foundLast = null;
            for (int i = 0; i < storeEntries.size(); i++) {
                ECO2OStoreEntryPagerAdapter.StoreEntryInfo result = storeEntries.get(i);
                if (mLastFocusStore.storeId.equals(result.storeId)) {
                    // Last focus is matched with new result
                    cur = i;
                    foundLast = result;
                    // Cleared before setMarkerFocused so it does not reset the icon of a marker
                    // that displayMarkers already removed.
                    mLastFocusStore = null;
                    break;
                }
            }

            if (foundLast != null) {
                // Last focus found sync to view pager without trigger
                // mViewPager.onPageSelected
                mViewPager.setOnPageChangeListener(null);
                mViewPager.setCurrentItem(cur);
                mViewPager.setOnPageChangeListener(this);

                setMarkerFocused(foundLast);
            } else {
                // Clear last focus
                mLastFocusStore = null;
                if (storeEntries.size() > 0) {
                    setMarkerFocused(storeEntries.get(0));
                }
            }
        } else {
            if (storeEntries.size() > 0) {
                setMarkerFocused(storeEntries.get(0));
            }
        }

        // Sets the baseline for the next swipe direction, since the page was changed with the
        // listener detached.
        mLastPagerPosition = mViewPager.getCurrentItem();

        // Auto-fit centres on the first store, which is also the fallback focus, and only then
        // attaches the camera-change listener.
        if (autoFit && storeEntries.size() > 0) {
            ECO2OStoreEntryPagerAdapter.StoreEntryInfo focusStore = storeEntries.get(0);
            zoomMapCameraTo(focusStore.latitude, focusStore.longitude, queryRadius);
            mNearbyDistanceBar.setCurrentRange(queryRadius);
            mMap.setOnCameraChangeListener(this);
        }

        // Called here and from onMapLoaded; each call that finds the hint still due moves it one
        // step further.
        tryAnimViewPager();
    }

    @Override
    public void onMapLoaded() {
        tryAnimViewPager();
    }

    public void tryAnimViewPager() {
        // Try display boundary affordance of view pager
        boolean ready = PreferenceUtils.isPagerAnimShown() || mViewPager.getChildCount() <= 1;
        if (!ready) {
            if (mPendingJobOnMapLoaded == null) {
                mPendingJobOnMapLoaded = new PagerBounceAnimationRunnable(this);
            } else {
                mViewPager.post(mPendingJobOnMapLoaded);
            }
        }
    }

    /**
     * Plays the view pager's boundary animation once and remembers that it was shown.
     */
    static class PagerBounceAnimationRunnable implements Runnable
    {
        final ECO2OCouponMapFragment fragment;

        PagerBounceAnimationRunnable( final ECO2OCouponMapFragment fragment )
        {
            this.fragment = fragment;
        }

        @Override
        public void run()
        {
            ECAnimationUtils.createPagerBounceAnimator(
                fragment.mViewPager,
                fragment.mViewPager.getCurrentItem() < fragment.mViewPager.getAdapter().getCount() - 1 ? ECAnimationUtils$ViewPagerAnimDirector.SCROLL_TO_LEFT
                    : ECAnimationUtils$ViewPagerAnimDirector.SCROLL_TO_RIGHT ).start();
            // Recorded right after starting so later tryAnimViewPager calls find the hint already
            // shown.
            PreferenceUtils.markPagerAnimShown();
        }
    }
}
