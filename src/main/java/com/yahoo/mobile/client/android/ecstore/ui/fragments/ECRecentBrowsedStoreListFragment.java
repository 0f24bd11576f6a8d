/*
 * Shows the user's recently browsed stores in a pull-to-refresh list. GetBrowsedStoreTask loads
 * the list when the activity is created, on pull-down, and when the cache manager reports a change
 * to recent browsed stores. refreshData cancels any earlier task, so only the newest load delivers
 * results. The task writes back into the package-private fields for refresh source, skip flag,
 * init flag and loading views, then calls showStores. A tap opens the store page, and a long press
 * opens a delete dialog whose callback removes the store locally, and for a logged-in user also
 * from preferences and the cache.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStores;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentBrowsedStoreListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentBrowsedStoreListAdapter$OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.lang.ref.WeakReference;

public class ECRecentBrowsedStoreListFragment extends ECFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, OnRefreshListener, DataChangedListener,
        ECRecentBrowsedStoreListAdapter$OnStoreCollectionChangedListener,
        ECRecentBrowsedStoreDeleteDialogFragment$OnStoreDeleteListener {

    /**
     * Created once in onActivityCreated and reused if the view is recreated; onDestroy sets it to
     * null.
     */
    private ECRecentBrowsedStoreListAdapter mAdapter;
    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private View mNoResultView;
    /**
     * Package-private so that GetBrowsedStoreTask can hide it when loading ends.
     */
    View mProgressView;
    /**
     * Package-private so that the task can end the pull-to-refresh animation.
     */
    ECPullToRefreshListView mPullToRefreshView;

    private ECListView mListView;
    private ECRecentBrowsedStoreListFragment$GetBrowsedStoreTask mGetStoreListTask;
    private ECDataCacheManager mDataCacheManager;
    /**
     * True while a pull-down load runs. The task sets it in doInBackground and clears it in
     * onPostExecute, and onDataChanged ignores cache changes while it is set.
     */
    boolean mIsSkipDirtyRefreshing = false;
    /**
     * Starts true and is cleared by refreshDataForDirty once it has started a load.
     */
    private boolean mIsDataDirty = true;
    /**
     * Starts as REFRESH_PULL_DOWN, so the initial load from onActivityCreated takes the task's
     * pull-down path.
     */
    ECRecentBrowsedStoreListFragment$RefreshSource mWhichRefresh;

    /**
     * True until the first pull-down load reads it to pick the client argument.
     */
    boolean mInit;
    /**
     * True only between onStart and onStop, so visibility changes log the screen only while
     * started.
     */
    private boolean mIsStarted;

    public ECRecentBrowsedStoreListFragment() {
        this.mWhichRefresh = ECRecentBrowsedStoreListFragment$RefreshSource.REFRESH_PULL_DOWN;
        this.mInit = true;
        this.mDataCacheManager = ECDataCacheManager.getInstance(ECStoreApplication.getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enableSearchMenu(false);
        // Registered here and removed in onDestroy, so cache changes still arrive while the view
        // is being recreated.
        this.mDataCacheManager.addListener(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_recent_browsed_store_list_fragment, container, false);
        this.mNoResultView = view.findViewById(R.id.recent_browsed_store_list_no_result_view);
        this.mNoResultText = (TextView) view.findViewById(R.id.recent_browsed_store_list_no_result_text);
        this.mNoResultText.setText(R.string.ec_zero_result);
        this.mNoResultImg = (ImageView) view.findViewById(R.id.recent_browsed_store_list_no_result_img);
        this.mNoResultImg.setImageResource(R.drawable.ec_default_store_logo);
        this.mPullToRefreshView = (ECPullToRefreshListView) view.findViewById(R.id.recent_browsed_store_list_view);
        this.mListView = this.mPullToRefreshView.getRefreshableView();
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnItemLongClickListener(this);
        this.mPullToRefreshView.setOnRefreshListener(this);
        this.mPullToRefreshView.setNoResultView(this.mNoResultView);
        // A fully transparent divider of height zero removes the row separators.
        this.mListView.setDivider(new ColorDrawable(0));
        this.mListView.setDividerHeight(0);
        // Stays visible until the load task's onPostExecute sets it to GONE.
        this.mProgressView = ViewUtils.inflateVisibleStub((ViewStub) view.findViewById(R.id.loading_view));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.mAdapter == null) {
            this.mAdapter = new ECRecentBrowsedStoreListAdapter(this.getActivity());
            // Held weakly so the adapter does not keep the fragment reachable.
            this.mAdapter.listener = new WeakReference<ECRecentBrowsedStoreListAdapter$OnStoreCollectionChangedListener>(this);
        }
        this.mListView.setAdapter(this.mAdapter);
        // mWhichRefresh is still REFRESH_PULL_DOWN and mInit is still true, so this first load
        // passes false to getBrowsedStores.
        this.refreshData();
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
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed, and logScreen itself checks getUserVisibleHint again.
        if (mIsStarted && isVisibleToUser) {
            logScreen();
        }
    }

    @Override
    protected void logScreen() {
        if (getUserVisibleHint()) {
            YI13NTracker.trackScreen(YI13NTracker.recentStores, new ECScreenParams(null, null, null));
            FlurryTracker.logEvent("page_view_classic",
                    new ECFlurryParams().withScreen(YI13NTracker.recentStores).withLoginStatus().withBcookie());
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending load. Any task that still finishes re-checks the weak reference and
		// isValid.
		if (mGetStoreListTask != null) {
			mGetStoreListTask.cancel(true);
			mGetStoreListTask = null;
		}
		mDataCacheManager.removeListener(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, this);

		// Detaching the adapter and the view listeners drops the view-side references back to this
		// fragment.
		mListView.setAdapter(null);
		mAdapter = null;
        mPullToRefreshView.setOnRefreshListener((OnRefreshListener) null);
        mListView.setOnItemClickListener(null);
        mListView.setOnItemLongClickListener(null);
	}

    private void showEmpty() {
        // Removing the adapter hides every row; showStores reattaches it when data arrives.
        this.mListView.setAdapter(null);
        this.mNoResultView.setVisibility(View.VISIBLE);
    }

    final void showStores(ECStores result) {
        // A null result, a null list and an empty list all show the empty view.
        if (result != null && result.store != null && !result.store.isEmpty()) {
            this.mNoResultView.setVisibility(View.GONE);
            // The adapter's own list is replaced in place, with clear followed by addAll, and is
            // then redrawn.
            mAdapter.stores.clear();
            mAdapter.stores.addAll(result.store);
            mAdapter.notifyDataSetChanged();
            // Restores the adapter after an earlier showEmpty removed it.
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mAdapter);
            }
        } else {
            this.showEmpty();
        }
    }

    private void refreshData() {
        // Cancelling with true means AsyncTask skips onPostExecute for the old task, so a stale
        // result cannot overwrite a newer one.
        if (this.mGetStoreListTask != null) {
            this.mGetStoreListTask.cancel(true);
            this.mGetStoreListTask = null;
        }
        this.mGetStoreListTask = new ECRecentBrowsedStoreListFragment$GetBrowsedStoreTask(this);
        // THREAD_POOL_EXECUTOR runs the load in parallel instead of queuing it behind other tasks
        // on AsyncTask's serial default executor.
        this.mGetStoreListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onRefresh() {
        // The pull-down source makes the task set the skip flag and end the pull-to-refresh
        // animation.
        this.mWhichRefresh = ECRecentBrowsedStoreListFragment$RefreshSource.REFRESH_PULL_DOWN;
        this.refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps that FastClickUtils reports as fast clicks do nothing.
        if (!FastClickUtils.isFastClick()) {
            ECStore item = (ECStore) mAdapter.getItem(position);
            showStoreItemDetail(item);

            YI13NTracker.trackEvent("tap", new ECEventParams("recent_stores",
                    "store", "store", item.storeId, item.storeName, position, 0, null,
                    null));

            FlurryTracker.logEvent("recentstores_item_click",
                    new ECFlurryParams()
                            .putIfNotEmpty("target_id", item.storeId)
                            .putIfNotEmpty("target_name", item.storeName));
        }
    }

    private void showStoreItemDetail(ECStore store) {
        // A store without an id cannot open a main page, so the tap is ignored.
        if (store.storeId == null) {
            return;
        }

        ECStoreMainPageFragment fragment = ECStoreMainPageFragment.newInstance(store.storeId, store.toString(), null);
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        // getActivity is null once the fragment is detached; otherwise the host must be an
        // ECStoreActivity for the cast.
        if (activity != null) {
            activity.pushFragment(fragment, R.anim.ec_slide_in_from_bottom, R.anim.ec_slide_still);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position,
            final long id) {
        // The dialog returns this position through onStoreDelete.
        ECRecentBrowsedStoreDeleteDialogFragment dialogFragment = ECRecentBrowsedStoreDeleteDialogFragment
                .newInstance(position);
        dialogFragment.setOnStoreDeleteListener(this);
        // Uses the parent fragment's child manager, so this fragment must be nested inside another
        // fragment.
        dialogFragment.show(this.getParentFragment().getChildFragmentManager(), "EECRecentBrowsedStoreDeleteDialogFragment");
        return true;
    }

    @Override
    public void onStoreDelete(int position) {
        if (mAdapter != null) {
        	ECStore item = (ECStore) this.mAdapter.getItem(position);
            ECStore store = mAdapter.stores.remove(position - 1);
            ECStoreClient client = ECStoreClient.getInstance();
            // Only a logged-in user with an account has the store removed from preferences and the
            // cache. Otherwise only the adapter list changes.
            if (NetworkUtils.isLoggedIn()) {
            	IAccount account = NetworkUtils.getCurrentAccount();
            	if (account != null) {
                    PreferenceUtils.removeBrowsedStore(account.getStoredYid(), store.storeId);
                    ECDataCacheManager.getInstance(client.context).removeData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, store);
        		}
            }
            mAdapter.notifyDataSetChanged();
            // Removing the last store shows the empty view and leaves the adapter attached.
            if (mAdapter.getCount() == 0) {
                mNoResultView.setVisibility(View.VISIBLE);
            }

            YI13NTracker.trackEvent("tap", new ECEventParams("recent_stores",
                    "store", "remove", item.storeId, item.storeName, position, 0, null,
                    null));

            FlurryTracker.logEvent("recentstores_delete_click",
                    new ECFlurryParams()
                            .putIfNotEmpty("target_id", item.storeId)
                            .putIfNotEmpty("target_name", item.storeName));
        }
    }

    /**
     * Starts a load only when the data is marked dirty, then clears the mark.
     */
    private void refreshDataForDirty() {
        if (mIsDataDirty) {
            mWhichRefresh = ECRecentBrowsedStoreListFragment$RefreshSource.REFRESH_CACHE_DIRTY;
            this.refreshData();
            mIsDataDirty = false;
        }
    }

    @Override
    public void onDataChanged(ECDataCacheManager$CacheDataType type, ECDataCacheManager$DataChangeType changetype,
            ECDataModel data) {
        // Cache changes are ignored during a pull-down. refreshData would otherwise cancel the
        // running pull-down task and replace it with a cache-triggered load.
        if (type == ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE && !mIsSkipDirtyRefreshing) {
            mIsDataDirty = true;
            refreshDataForDirty();
        }
    }

    @Override
    public void onStoreCollectionChanged(View v, ECStore store, boolean isAdded) {
        // Logs nothing once the fragment is no longer valid.
        if (isValid()) {
            ECFlurryParams params = new ECFlurryParams();
            // With a null store, the event is logged with only its target_type.
            if (store != null) {
                params.putIfNotEmpty("target_id", store.storeId);
                params.putIfNotEmpty("target_name", store.getStoreName());
            }
            if (isAdded) {
                params.putIfNotEmpty("target_type", "add");
            } else {
                params.putIfNotEmpty("target_type", "remove");
            }

            FlurryTracker.logEvent("recentitems_favorite_click", params);
        }
    }

    @Override
    public String getTitle() {
        // This fragment supplies no title.
        return null;
    }
}
