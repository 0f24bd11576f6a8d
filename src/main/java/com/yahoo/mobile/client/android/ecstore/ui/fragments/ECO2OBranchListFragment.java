/*
 * Shows the branches where a coupon can be used, in a pull-to-refresh list headed by a branch
 * count. newInstance stores the coupon as a string argument, and onActivityCreated parses it and
 * starts the first background load. Each pull starts another load. Only the newest
 * GetBranchListTask is kept, and its result arrives in onBranchListLoaded. That method fills the
 * adapter, sets the title and header, and keeps the list that row taps hand to the map fragment.
 * Tapping a branch opens its map and records tracking events.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.List;

/**
 * Fragment that is responsible for showing list of branches. It calls LocationGetter and
 * ECOfflineCouponStorage to get lat, lon and branch list respectively.
 *
 */
public class ECO2OBranchListFragment extends ECFragment implements
        AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the coupon's string form.
     */
    private static final String ARG_COUPON = "coupon";

    /**
     * Parsed from the arguments in onActivityCreated, so it is null before then.
     */
    private ECO2OCoupon mCoupon;

    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private View mNoResultView;
    private HeartBeatingView mProgressBar;
    private ECPullToRefreshListView mPullToRefreshView;
    private ECListView mListView;
    private ECO2OBranchListAdapter mListAdapter;
    /**
     * Last loaded list, passed whole to the map fragment together with the tapped index. It is
     * null until the first load completes.
     */
    private List<ECO2OBranch> mBranches;
    /**
     * The in-flight load, if any; it is replaced on every load and cancelled in onDestroy.
     */
    private GetBranchListTask mGetBranchListTask;
    private TextView mBranchCountHeaderView;
    /**
     * Returned by getTitle. It is set from the first branch's store name, or to empty when no
     * branches load.
     */
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_search_no_result_layout, container, false);
        mNoResultView = view.findViewById(R.id.ec_search_no_result);
        mNoResultText = (TextView) view.findViewById(R.id.ec_no_search_result_text_view);
        mNoResultImg = (ImageView) view.findViewById(R.id.ec_no_search_result_image);
        mNoResultText.setText(getActivity().getResources().getString(R.string.ec_no_branches_found));
        mNoResultImg.setImageResource(R.drawable.ec_d_global_happy_products);

        mProgressBar = (HeartBeatingView) view.findViewById(R.id.ec_progressbar);

        mPullToRefreshView = (ECPullToRefreshListView)view.findViewById(R.id.search_result_list_view);
        mListView = mPullToRefreshView.getRefreshableView();

        // The adapter outlives view recreation, so it is created only once and keeps its rows.
        if (mListAdapter == null) {
            mListAdapter = new ECO2OBranchListAdapter(getActivity());
        }

        // Inflated with the list as parent only for layout params. Adding it with isSelectable
        // false keeps header taps from opening a map.
        mBranchCountHeaderView = (TextView)getActivity().getLayoutInflater().inflate(R.layout.ec_o2o_coupon_branch_count_layout, mListView, false);

        mListView.addHeaderView(mBranchCountHeaderView, null, false);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        mPullToRefreshView.setOnRefreshListener(this);
        mPullToRefreshView.setNoResultView(mNoResultView);

        return view;
    }

    /**
     * @return Customized action bar title
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCoupon = ECO2OCoupon.parseArgument(getArguments().getString(ARG_COUPON), ECO2OCoupon.class);

        loadBranchListInBackground(mCoupon.couponId);
    }

    @Override
    public void onDestroy() {
        if (mGetBranchListTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, so a late result never reaches this
            // fragment.
            mGetBranchListTask.cancel(true);
            mGetBranchListTask = null;
        }

        if (mPullToRefreshView != null) {
            mPullToRefreshView.setOnRefreshListener((OnRefreshListener) null);
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!FastClickUtils.isFastClick()) {
            ECO2OBranch branch = (ECO2OBranch) parent.getItemAtPosition(position);
            // A null item means the header, whose data is null, was tapped.
            if (branch == null) return;

            // The branch count header takes the first list position
            ECO2OBranchStoreMapFragment fragment = ECO2OBranchStoreMapFragment.newInstance(mCoupon, mBranches, position - 1);
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            if (activity != null) {
                activity.pushFragment(fragment, R.anim.ec_slide_in_from_right, R.anim.ec_scale_out);
            }

            // The tracked position is the raw list position, header included.
            YI13NTracker.trackEvent("tap", new ECEventParams(
                    "branches_list",
                    "store",
                    "branches_map",
                    branch.storeId,
                    branch.storeName,
                    position,
                    0,
                    StringUtils.formatDistance(branch.distance),
                    null));
            FlurryTracker.logEvent("bracnchlist_store_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", branch.storeId)
                    .putIfNotEmpty("target_name", branch.storeName));
        }
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.branchesList,
                new ECScreenParams(mCoupon.storeName, mCoupon.storeId, null, null));

        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
                .withScreen(YI13NTracker.branchesList)
                .withLoginStatus()
                .withBcookie());
    }

    @Override
    public void onRefresh() {
        // The running task, if any, is cancelled by loadBranchListInBackground before the new one
        // starts.
        loadBranchListInBackground(mCoupon.couponId);
    }

    public static ECO2OBranchListFragment newInstance(ECO2OCoupon coupon) {
        // A null coupon gives no fragment, so callers must handle null.
        if (coupon == null) {
            return null;
        }

        ECO2OBranchListFragment fragment = new ECO2OBranchListFragment();

        Bundle args = new Bundle();
        // Stored as its toString form, which onActivityCreated reads back with
        // ECO2OCoupon.parseArgument.
        args.putString(ARG_COUPON, coupon.toString());
        fragment.setArguments(args);

        return fragment;
    }

    private void loadBranchListInBackground(String couponId) {
        // A null or empty coupon id starts no load and leaves the list and progress bar as they
        // are.
        if (TextUtils.isEmpty(couponId)) {
            return;
        }

        // Cancelling the previous task before replacing it means only the newest request can
        // deliver a result.
        if (mGetBranchListTask != null) {
            mGetBranchListTask.cancel(true);
            mGetBranchListTask = null;
        }

        mGetBranchListTask = new GetBranchListTask(this);
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks rather than queue
        // behind them on the default serial executor.
        mGetBranchListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, couponId);
    }

    /**
     * Called on the main thread from GetBranchListTask.onPostExecute, and only while the fragment
     * is valid.
     */
    final void onBranchListLoaded(List<ECO2OBranch> branches) {
        // The progress bar is hidden whatever the result, including a null list.
        mProgressBar.setVisibility(View.GONE);

        if (branches != null && !branches.isEmpty()) {
            mListAdapter.clear();
            mListAdapter.addAll(branches);
            mListAdapter.notifyDataSetChanged();

            // The title is built from the first branch's store name.
            ECO2OBranch branch = branches.get(0);
            mTitle = getResources().getString(R.string.ec_store_branches, branch.storeName);
            getActivity().setTitle(mTitle);

            int branchCount = branches.size();
            mBranchCountHeaderView.setText(getString(R.string.ec_o2o_branch_count_label, branchCount));
        } else {
            // A null or empty result clears the rows, blanks the title and shows a count of 0.
            mListAdapter.clear();
            mListAdapter.notifyDataSetChanged();
            mTitle = "";
            getActivity().setTitle(mTitle);
            mBranchCountHeaderView.setText(getString(R.string.ec_o2o_branch_count_label, 0));
        }

        // Ends the pull animation only when a pull is in progress.
        if (mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.onRefreshComplete();
        }

        // Stored after the adapter is filled, so later taps pass the map fragment the same list
        // shown on screen, and this may be null after an empty load.
        mBranches = branches;
    }
}
