/*
 * Shows a pull-to-refresh list of recommended stores supplied by RecommendedStoreListAdapterV2,
 * which loads its data and calls back into this fragment. The adapter reports when a refresh
 * finishes, the total item count and favourite toggles; this fragment turns those into ending the
 * pull animation, showing or hiding the empty view, and Flurry events. Row taps and the adapter's
 * also-viewed callback both go through openStore, which pushes that store's page.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.RecommendedStoreListAdapterV2;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

/**
 * Stores the user may like (stores of the favourite categories and suggestions), opened from the
 * favourite stores tab. A tap opens the store; the list reloads on pull-down.
 */
public class ECRecommendedStoreListFragmentV2 extends ECFragment implements AdapterView.OnItemClickListener,
        OnRefreshListener, OnRefreshCompleteListener, RecommendedStoreListAdapterV2.RecommendedStoreListAdapterListener {

    private RecommendedStoreListAdapterV2 mAdapter;
    private ECPullToRefreshListView mPullToRefreshView;
    /**
     * Shown only when the adapter reports a total of zero items.
     */
    private View mNoResultView;

    public static ECRecommendedStoreListFragmentV2 newInstance() {
        return new ECRecommendedStoreListFragmentV2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_refreshable_list, container, false);
        mNoResultView = view.findViewById(R.id.list_no_result);
        ((TextView) view.findViewById(R.id.list_no_result_text)).setText(R.string.ec_zero_result);
        ((ImageView) view.findViewById(R.id.list_no_result_img)).setImageResource(R.drawable.empty_icon_no_favstores);
        mPullToRefreshView = (ECPullToRefreshListView) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshView.setNoResultView(mNoResultView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created once and kept when the view is rebuilt, so its listeners are set
        // only at creation.
        if (mAdapter == null) {
            mAdapter = new RecommendedStoreListAdapterV2(getActivity());
            mAdapter.setRecommendedStoreListAdapterListener(this);
            mAdapter.setRefreshCompleteListener(this);
        }
        // The refresh listener, click listener and adapter are attached again each time, since the
        // pull-to-refresh view is new after each onCreateView.
        mPullToRefreshView.setOnRefreshListener(this);
        ListView listView = mPullToRefreshView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.storeListings, new ECScreenParams(null, null, null));
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.storeListings).withLoginStatus().withBcookie());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other kind of row is ignored.
        if (item instanceof RecommendedStoreListAdapterV2.RecommendedStoreData) {
            openStore(((RecommendedStoreListAdapterV2.RecommendedStoreData) item).getStore());
        }
    }

    private void openStore(ECStore store) {
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        // Returns quietly for a missing store or id, or a detached fragment; the fast-click check
        // comes last, so it is consulted only when a store could be opened.
        if (store == null || store.storeId == null || activity == null || FastClickUtils.isFastClick()) {
            return;
        }
        // Passing the store JSON lets the store page skip loading the store by id; with a null
        // category JSON the page opens on its promotions tab.
        activity.pushFragment(ECStoreMainPageFragment.newInstance(store.storeId, store.toString(), null),
                R.anim.slide_from_right_in_animation, R.anim.normal_exit_animation);
        FlurryTracker.logEvent("recommendedstores_store_click", new ECFlurryParams()
                .putIfNotEmpty("target_id", store.storeId).putIfNotEmpty("target_name", store.getStoreName()));
    }

    /** A pull reloads the stores from the start. */
    @Override
    public void onRefresh() {
        // The adapter calls onRefreshComplete when the reload finishes.
        mAdapter.refreshData();
    }

    @Override
    public void onRefreshComplete() {
        // The adapter may finish after the fragment is no longer valid; then the pull view is left
        // alone.
        if (isValid()) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onStoreCollectionChanged(View parentView, ECStore store, boolean added) {
        // Logged only for a valid fragment and a non-null store; added chooses add or remove as
        // the target_type.
        if (isValid() && store != null) {
            FlurryTracker.logEvent("recommendedstores_favorite_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", store.storeId)
                    .putIfNotEmpty("target_type", added ? "add" : "remove"));
        }
    }

    @Override
    public void onStoreListItemsTotalCountReady(int itemCount) {
        if (isValid()) {
            // For example, a count of 0 shows the empty view and any positive count hides it.
            mNoResultView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStoreListReady() {
    }

    @Override
    public void onStoreViewAlsoViewItemClick(View forView, ECStore hostStore, ECStore relatedStore) {
        // Opens the host store, through the same checks as a row tap.
        openStore(hostStore);
    }

    @Override
    public String getTitle() {
        // The title is the text of the see-hot-stores button resource.
        return getResources().getString(R.string.bttn_see_hot_stores);
    }
}
