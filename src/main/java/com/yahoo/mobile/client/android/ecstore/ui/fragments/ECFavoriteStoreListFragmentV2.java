/*
 * Shows the user's favorite stores in a pull-to-refresh list whose rows come from a
 * FavoriteStoreListAdapterV2, which reports back through the refresh-complete, store-list-ready
 * and item-count callbacks. Cache changes to collection store IDs arrive in onDataChanged and go
 * to the adapter, and login, auto-login and sign-out events from NetworkUtils trigger a full
 * reload. The item count decides whether the empty-state view, offering sign-in or hot stores, or
 * the list header is shown. A tap opens a store page, a long press opens a delete dialog whose
 * callback starts a DeleteFromStoreCollectionTask, and the explore menu item and header push the
 * recommended store list. Listeners registered in onCreate are removed in onDestroy.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollection;
import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromStoreCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.BadgeCircledImageView;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.FavoriteStoreListAdapterV2;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.FavoriteStoreListAdapterV2.FavoriteStoreListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils.IAccountStatusListener;
import com.yahoo.mobile.client.share.logging.Log;

public class ECFavoriteStoreListFragmentV2 extends ECBaseTabContainerFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshCompleteListener, DataChangedListener, FavoriteStoreListAdapterListener, ECFavoriteStoreDeleteDialogFragment$OnFavoriteStoreDeleteListener, IAccountStatusListener {
    static String TAG =ECFavoriteStoreListFragmentV2.class.getSimpleName();

    /**
     * Package-visible so the delayed runnable in onScrollToTop can reach it through the fragment
     * reference it is handed.
     */
    ECPullToRefreshListView mPullToRefreshView;
    private ECListView mListView;
    private View mNoResultView;
    private View mListViewHeader;
    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private Button mOptionButton;
    /**
     * Shared cache singleton fetched with the application context when the fragment is
     * constructed; this fragment listens on it for COLLECTION_STORE_IDS changes from onCreate
     * until onDestroy.
     */
    private ECDataCacheManager mDataCacheManager = ECDataCacheManager.getInstance(ECStoreApplication.getAppContext());
    private FavoriteStoreListAdapterV2 mAdapter;
    private MenuItem mMenuStoreExplore;
    /**
     * True only between onStart and onStop; setUserVisibleHint checks it so a screen view is not
     * logged before the fragment has started.
     */
    private boolean mIsStarted;

    public static ECFavoriteStoreListFragmentV2 newInstance() {
        ECFavoriteStoreListFragmentV2 favoriteStoreList = new ECFavoriteStoreListFragmentV2();
        return favoriteStoreList;
    }

    public ECFavoriteStoreListFragmentV2() {
        mBaseContainerId = R.id.base_fragment_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns the search menu off for this screen; in ECFragment this also re-applies the belong
        // category id and name to the activity.
        enableSearchMenu(false);
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroy, so change and login callbacks reach this
        // fragment for its whole life, including while its view is gone; handlers therefore check
        // isValid or mAdapter first.
        mDataCacheManager.addListener(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS, this);
        NetworkUtils.addAccountStatusListener(this);
    }

    @Override
    public void onDestroy() {
        mDataCacheManager.removeListener(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS, this);
        NetworkUtils.removeAccountStatusListener(this);
        // The adapter outlives the view, so the callbacks set in onActivityCreated are cleared
        // before the fragment goes away.
        if (mAdapter != null) {
            mAdapter.setRefreshCompleteListener(null);
            mAdapter.setStoreListReadyListener(null);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.ec_refreshable_list, container, false);
        mNoResultView = fragmentView.findViewById(R.id.list_no_result);
        mNoResultText = (TextView) fragmentView.findViewById(R.id.list_no_result_text);
        mNoResultImg =(ImageView)fragmentView.findViewById(R.id.list_no_result_img);
        mOptionButton = (Button)fragmentView.findViewById(R.id.no_result_option);
        // Always shown; its text and click action are set later by updateItemCount according to
        // login state.
        mOptionButton.setVisibility(View.VISIBLE);

        mPullToRefreshView = (ECPullToRefreshListView) fragmentView.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshView.setNoResultView(mNoResultView);

        // Tapping the header opens the recommended stores and logs target type "down", which tells
        // it apart from the menu item's "top".
        mListViewHeader = inflater.inflate(R.layout.ec_findmore_empty_list_header, mListView, false);
        mListViewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommendedStoreList();
                FlurryTracker.logEvent("favstores_more_click" ,new ECFlurryParams().putIfNotEmpty("target_type","down"));
            }
        });

        mListView = mPullToRefreshView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        // Added as non-selectable before setAdapter runs in onActivityCreated; the header takes
        // list position 0, so list positions are one ahead of adapter positions, which
        // onFavoriteStoreDelete corrects.
        mListView.addHeaderView(mListViewHeader, null, false);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created once per fragment instance and kept across view recreation. The
        // freshly inflated list and pull-to-refresh view are re-bound to it every time.
        if (mAdapter == null) {
            mAdapter = new FavoriteStoreListAdapterV2(getActivity());
            mAdapter.setRefreshCompleteListener(this);
            mAdapter.setStoreListReadyListener(this);
        }
        // A pull gesture reloads through the adapter; the spinner is stopped when the adapter
        // calls onRefreshComplete.
        mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.refreshData();
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is read at attach time, the first point where the activity's resources are
        // available.
        mBaseTitle = activity.getResources().getString(R.string.ec_title_favor_stores);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
    }

    @Override
    public void onStop() {
        mIsStarted = false;
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // To make sure onStart has been invoked.
        if (mIsStarted && isVisibleToUser) {
            logScreen();
        }
    }

    @Override
    protected void logScreen() {
        // Also reached from ECFragment.onStart and onHiddenChanged; the hint check keeps a page
        // that is not shown to the user from logging a view.
        if (getUserVisibleHint()) {
            YI13NTracker.trackScreen(YI13NTracker.favoriteStores, new ECScreenParams(null, null, null));
            FlurryTracker.logEvent("favstores_view_classic", new ECFlurryParams().withScreen(YI13NTracker.favoriteStores).withLoginStatus().withBcookie());
        }
    }

    /**
     * On RefreshComplete
     */
    @Override
    public void onRefreshComplete() {
        // The adapter may finish loading after the fragment has left its activity, so the view is
        // touched only while isValid holds.
        if (isValid()) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    /**
     * On Item click.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // check fast click to escape issue
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // A store is clicked
        ECStoreCollection data = (ECStoreCollection)parent.getItemAtPosition(position);
        // getItemAtPosition on the parent goes through the header-wrapped adapter, so the raw list
        // position maps to the right store; a row without a store falls to the error log.
        if (data != null && data.store != null){
            ECStore store = data.store;
            // Opens the store page with its id and the store's string form, sliding in from the
            // right.
            ECStoreMainPageFragment storeMainFragment = ECStoreMainPageFragment.newInstance(store.storeId, store.toString(), null, true);
            ECStoreActivity storeActivity = (ECStoreActivity) getActivity();
            if (storeActivity != null){
                storeActivity.pushFragment(storeMainFragment, R.anim.slide_from_right_in_animation, R.anim.normal_exit_animation);
            }

            YI13NTracker.trackEvent("tap",
                                new ECEventParams("collected_stores",
                                                "store",
                                                "store",
                                                store.storeId,
                                                store.getStoreName(),
                                                position,
                                                0,
                                                null,
                                                null));
            FlurryTracker.logEvent("favstores_store_click" ,new ECFlurryParams().putIfNotEmpty("target_id",store.storeId).
                    putIfNotEmpty("target_name",store.getStoreName()));

            // remove the badge from the store icon after it is clicked
            if (view != null && store != null) {
                // Hides the badge on the tapped row itself and redraws it, without waiting for the
                // adapter to rebind.
                BadgeCircledImageView badge = (BadgeCircledImageView)
                        view.findViewById(R.id.ec_store_collection_list_item_logo);
                if (badge != null && badge.isBadgeVisible) {
                    badge.setBadgeVisible(false);
                    badge.invalidate();
                }
            }
        }
        else {
            Log.e(TAG, "A null ecstore!");
        }
    }

    @Override
    public void onAutoLoginSuccess(String s) {
        if (isValid()){
            refreshStoreList();
        }

    }

    @Override
    public void onLoginSuccess(String s) {
        if (isValid()){
            refreshStoreList();
        }
    }

    @Override
    public void onLoginFailure(int i, String s) {

    }

    @Override
    public void onSignOut() {
        if (isValid()){
            refreshStoreList();
        }
    }

    public void onStoreListReady() {
        if (!isValid()) {
            return;
        }
    }

    @Override
    public void onStoreListItemsCountChange(int newStoreListItemsCount) {
        updateItemCount(newStoreListItemsCount);
    }

    @Override
    public void onDataChanged(final ECDataCacheManager$CacheDataType type, final ECDataCacheManager$DataChangeType changeType, final ECDataModel data) {
        // Only collection-store-id changes carrying an ECStoreCollection are handled; the adapter
        // applies the change, then its count is read back, e.g. removing the last store yields 0
        // and shows the empty state.
        if (type == ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS && data instanceof ECStoreCollection) {
            if (mAdapter != null) {
                mAdapter.notifyDataItemChanged(changeType, (ECStoreCollection) data);
                updateItemCount(mAdapter.getCount());
            }
        }
    }

    /**
     * With 0 items the empty state is shown in one of two forms: logged in gives a hot-stores
     * button, logged out gives a sign-in button. Any other count hides the empty view and shows
     * the header; e.g. 3 items after sign-in switches back to the list.
     */
    private void updateItemCount(int newStoreListItemsCount) {
        if (!isValid()) {
            return;
        }

        if (newStoreListItemsCount == 0) {
            if (NetworkUtils.isLoggedIn()){
                mNoResultText.setText(R.string.ec_no_results_for_fav_store);
                mNoResultImg.setImageResource(R.drawable.empty_icon_no_favstores);
                mOptionButton.setText(R.string.bttn_see_hot_stores);
                // The button's listener is replaced on each call so its action matches the login
                // state at the time of the latest count.
                mOptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRecommendedStoreList();
                    }
                });
            }
            else {
                mNoResultText.setText(R.string.ec_no_results_for_sign_out);
                mNoResultImg.setImageResource(R.drawable.empty_icon_no_login);
                mOptionButton.setText(R.string.sign_in_to_sync);
                mOptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A true result from NetworkUtils.login is only logged as already signed
                        // in; otherwise the login tap is tracked.
                        if (NetworkUtils.login(getActivity())){
                            Log.debug(TAG, "user already sign in");
                        }
                        else {
                            YI13NTracker.trackEvent("tap", new ECEventParams("collected_stores", "login",null,null,null, 0,0,null,null));
                        }
                    }
                });

            }
            mNoResultView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the header's space in the list.
            mListViewHeader.setVisibility(View.INVISIBLE);

        }
        else {
            mNoResultView.setVisibility(View.INVISIBLE);
            mListViewHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the empty view, scrolls to the top and shows the spinner before reloading; the next
     * count callback decides again whether the empty view returns.
     */
    private void refreshStoreList() {
        mNoResultView.setVisibility(View.INVISIBLE);
        mListView.smoothScrollToPosition(0);
        mPullToRefreshView.setRefreshing();
        mAdapter.refreshData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is given the raw list position, header included; returning true consumes the
        // long press so no click follows it.
        ECFavoriteStoreDeleteDialogFragment dialog = ECFavoriteStoreDeleteDialogFragment.newInstance(position);
        dialog.setOnFavoriteStoreDeleteListener(this);
        dialog.show(getChildFragmentManager(), "ECFavoriteStoreDeleteDialogFragment");
        return true;
    }

    @Override
    public void onFavoriteStoreDelete(int position) {
        // Converts the list position to an adapter position by subtracting the headers: with one
        // header, list position 3 becomes adapter item 2, and position 0 clamps to 0.
        if (mListView != null && mListView.getHeaderViewsCount() > 0){
            position = position - mListView.getHeaderViewsCount();
            if (position <0)
                position=0;
        }
        // Delete from 'store collection'
        ECStoreCollection collection = (ECStoreCollection) mAdapter.getItem(position);
        if (collection != null) {
            DeleteFromStoreCollectionTask task = new DeleteFromStoreCollectionTask();
            // Deletion runs off the UI thread on the shared thread-pool executor, so several
            // deletions can run at once.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, collection.store);

            ECStore currentStore = collection.store;
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("collected_stores",
                            "remove",
                            "store",
                            currentStore.storeId,
                            currentStore.storeName,
                            position,
                            0,
                            null,
                            null));
            FlurryTracker.logEvent("favstores_delete_click" , new ECFlurryParams().putIfNotEmpty("target_id",currentStore.storeId).
                    putIfNotEmpty("target_name",currentStore.getStoreName()));
        }
    }

    @Override
    protected void onScrollToTop() {
        // Far from the top it jumps partway and then snaps: with first visible item 25 and
        // SCROLL_ITEMS 10 it smooth-scrolls to 15, then after 500 ms selects item 0. At 10 or less
        // it smooth-scrolls straight to 0.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int topItem = mPullToRefreshView.getRefreshableView().getFirstVisiblePosition();
            if (topItem > SCROLL_ITEMS) {
                mPullToRefreshView.getRefreshableView().smoothScrollToPosition(topItem - SCROLL_ITEMS);
                mPullToRefreshView.getRefreshableView().postDelayed(new ECRunnable(this) {
                    @Override
                    public final void runWith(Object object) {
                        ECFavoriteStoreListFragmentV2 fragment = (ECFavoriteStoreListFragmentV2) object;
                        // The fragment may have left its activity during the 500 ms delay, so
                        // isValid is checked before touching the list.
                        if (fragment.isValid()) {
                            fragment.mPullToRefreshView.getRefreshableView().setSelection(0);
                        }
                    }
                }, 500);
            } else {
                mPullToRefreshView.getRefreshableView().smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the explore item in step with the fragment being shown or hidden.
        setMenuVisibility(!hidden);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Stays null until onCreateOptionsMenu has inflated the explore menu.
        if (mMenuStoreExplore != null) {
            mMenuStoreExplore.setVisible(visible);
        }
        super.setMenuVisibility(visible);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With child fragments on top, the explore item is not added and mMenuStoreExplore keeps
        // whatever it held before.
        if (!hasChildFragments()) {
            // add only when no child fragments
            inflater.inflate(R.menu.ec_store_explore, menu);
            mMenuStoreExplore = menu.findItem(R.id.store_explore);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.store_explore:
                openRecommendedStoreList();
                FlurryTracker.logEvent("favstores_more_click" ,new ECFlurryParams().putIfNotEmpty("target_type","top"));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    final void openRecommendedStoreList() {
        // Does nothing when the fragment is detached or hosted by another activity type.
        if (getActivity() instanceof ECStoreActivity) {
            ((ECStoreActivity) getActivity()).pushFragment(ECRecommendedStoreListFragmentV2.newInstance(), R.anim.slide_from_right_in_animation, R.anim.normal_exit_animation);
        }
    }


}
