/*
 * Shows the coupons of one store branch, read from offline coupon storage, under a header with the
 * branch's name, distance, address and phone. newInstance stores the store id, branch id and store
 * name as arguments. onCreateView builds the list and header, and onActivityCreated starts the
 * first GetCouponListTask; pull-to-refresh starts another. Each task reads coupons and branch on a
 * background thread, then hands them to onCouponListLoaded on the main thread. Starting a new load
 * or destroying the fragment cancels the pending task, and AsyncTask skips onPostExecute for a
 * cancelled task, so a stale task never delivers its result. Tapping a coupon opens its detail
 * fragment and logs tracking events.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list item click listener and pull-to-refresh listener, both registered in
 * onCreateView.
 */
public class ECO2OBranchCouponListFragment extends ECFragment
        implements AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView, onActivityCreated and
     * logScreen; getArguments is assumed non-null, so the fragment must be built through
     * newInstance.
     */
    private static final String ARG_STORE_ID = "store_id";
    private static final String ARG_BRANCH_ID = "branch_id";
    private static final String ARG_STORE_NAME = "store_name";

    private ECPullToRefreshListView mPullToRefreshView;
    private ECListView mListView;
    private ECO2OBranchCouponListAdapter mListAdapter;
    private View mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;
    private HeartBeatingView mProgressbar;
    /**
     * The load in flight, if any; loadCouponListInBackground replaces it and onDestroy cancels and
     * clears it.
     */
    private GetCouponListTask mGetCouponListTask;
    private LinearLayout mBranchInfoHeaderView;
    private TextView mCouponNumber;
    private TextView mBranchName;
    private TextView mBranchDistance;
    private TextView mBranchAdress;
    private TextView mBranchTel;
    /**
     * Filled in onActivityCreated and reused by onRefresh, so a refresh reloads the same store and
     * branch.
     */
    private String mStoreId;
    private String mBranchId;
    private String mTitle;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_o2o_branch_coupon_list, container, false);

        // The title is built from the store-name argument and kept in mTitle so getTitle returns
        // the same text later.
        mTitle = getString(R.string.ec_near_store_title, getArguments().getString(ARG_STORE_NAME));
        getActivity().setTitle(mTitle);

        mNoResultView = view.findViewById(R.id.no_result_view);
        mNoResultText = (TextView) view.findViewById(R.id.no_result_text);
        mNoResultImg = (ImageView) view.findViewById(R.id.no_result_image);
        mNoResultText.setText(getActivity().getResources().getString(R.string.ec_no_products_found));
        mNoResultImg.setImageResource(R.drawable.no_result);

        mPullToRefreshView = (ECPullToRefreshListView) view.findViewById(R.id.pull_to_refresh_view);
        mListView = mPullToRefreshView.getRefreshableView();

        // The adapter outlives the view, so if the view is rebuilt while the fragment lives, the
        // coupons already loaded still show.
        if (mListAdapter == null) {
            mListAdapter = new ECO2OBranchCouponListAdapter(getActivity());
        }

        mProgressbar = (HeartBeatingView) ViewUtils.findView(view, R.id.heartbeat);

        // Inflated with the list as parent only to get list layout params; it is not attached here
        // but added as a header below.
        mBranchInfoHeaderView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.view_o2o_branch_info_list_header, mListView, false);
        mCouponNumber = (TextView) mBranchInfoHeaderView.findViewById(R.id.coupons_number);
        mBranchName = (TextView) mBranchInfoHeaderView.findViewById(R.id.branch_name);
        mBranchDistance = (TextView) mBranchInfoHeaderView.findViewById(R.id.branch_distance);
        mBranchAdress = (TextView) mBranchInfoHeaderView.findViewById(R.id.branch_address);
        mBranchTel = (TextView) mBranchInfoHeaderView.findViewById(R.id.branch_tel);

        // The branch is read from the view tag, which onCouponListLoaded sets; before a branch
        // loads, or when none is found, the tag is null and a tap does nothing.
        mBranchTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof ECO2OBranch) {
                    ECO2OBranch branch = (ECO2OBranch) v.getTag();
                    PhoneUtils.dialPhone(getActivity(), branch.phone);
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("store_info", "call", null, null, null, 0, 0, null, null));
                }
            }
        });


        // Added as a non-selectable header before setAdapter. It shifts row positions by one, so
        // the first coupon is at position 1.
        mListView.addHeaderView(mBranchInfoHeaderView, null, false);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        mPullToRefreshView.setOnRefreshListener(this);
        mPullToRefreshView.setNoResultView(mNoResultView);

        return view;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Ids are taken from the arguments here and kept for later refreshes.
        mStoreId = getArguments().getString(ARG_STORE_ID);
        mBranchId = getArguments().getString(ARG_BRANCH_ID);
        loadCouponListInBackground(mStoreId, mBranchId);
    }

    @Override
    public void onDestroy() {
        if (mGetCouponListTask != null) {
            mGetCouponListTask.cancel(true);
            mGetCouponListTask = null;
        }
        if (mPullToRefreshView != null) {
            // The null is cast to pick the OnRefreshListener overload of setOnRefreshListener. Clearing it stops
            // refresh callbacks from reaching a destroyed fragment.
            mPullToRefreshView.setOnRefreshListener((OnRefreshListener) null);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rapid repeated taps are ignored so the detail fragment is not pushed twice.
        if (!FastClickUtils.isFastClick()) {
            // getItemAtPosition on the parent allows for the header row, so the position maps to
            // the right coupon.
            ECO2OCoupon coupon = (ECO2OCoupon) parent.getItemAtPosition(position);

            ECO2OCouponDetailFragment fragment = ECO2OCouponDetailFragment.newInstance(coupon.couponId, "nearby_store_coupon_list");
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            // The activity can be null if the fragment is already detached; tracking still runs in
            // that case.
            if (null != activity) {
                activity.pushFragment(fragment, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
            // The logged position includes the header offset, e.g. the first coupon is reported as
            // 1.
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("coupons", "coupon",
                            "coupon_main", coupon.couponId,
                            coupon.storeName + "_" + coupon.couponTitle,
                            position,
                            0,
                            null,
                            null));
            FlurryTracker.logEvent("nearbystore_coupon_click",
                    new ECFlurryParams()
                            .putIfNotEmpty("content_name", coupon.couponId)
                            .putIfNotEmpty("target_id", coupon.storeName)
                            .putIfNotEmpty("target_name", coupon.couponTitle)
                            .withLinkPosition(position));
        }
    }

    @Override
    protected void logScreen() {
        // Screen tracking uses the raw arguments, so it works even before onActivityCreated has
        // stored the ids.
        String storeName = getArguments().getString(ARG_STORE_NAME);
        String storeId = getArguments().getString(ARG_STORE_ID);
        YI13NTracker.trackScreen(YI13NTracker.nearbyStoreCouponList,
                new ECScreenParams(storeName, storeId, null, null));
        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
                .withScreen(YI13NTracker.nearbyStoreCouponList)
                .withLoginStatus()
                .withBcookie());
    }

    @Override
    public void onRefresh() {
        loadCouponListInBackground(mStoreId, mBranchId);
    }

    public static ECO2OBranchCouponListFragment newInstance(String storeId, String branchId, String storeName) {
        ECO2OBranchCouponListFragment fragment = new ECO2OBranchCouponListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORE_ID, storeId);
        args.putString(ARG_BRANCH_ID, branchId);
        args.putString(ARG_STORE_NAME, storeName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any pending load is cancelled first so an older result cannot overwrite a newer one. The
     * thread pool executor lets this task run alongside other AsyncTasks instead of queueing
     * behind them.
     */
    private void loadCouponListInBackground(String storeId, String branchId) {
        if (mGetCouponListTask != null) {
            mGetCouponListTask.cancel(true);
            mGetCouponListTask = null;
        }
        mGetCouponListTask = new GetCouponListTask(this, storeId, branchId);
        mGetCouponListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from onPostExecute. A null or empty list clears the adapter and
     * shows a count of 0; with three coupons the list is replaced and the count string is
     * formatted with 3. A null branch blanks every header field and clears the phone tag, which
     * turns off dialing. The refresh animation is ended only when a pull started this load.
     */
    final void onCouponListLoaded(ECO2OBranch branch, List<ECO2OCoupon> coupons) {
        mProgressbar.setVisibility(View.GONE);

        if (coupons != null && !coupons.isEmpty()) {
            mListAdapter.clear();
            mListAdapter.addAll(coupons);
            mListAdapter.notifyDataSetChanged();
            mCouponNumber.setText(getString(R.string.ec_coupons_number_fmt, coupons.size()));
        } else {
            mListAdapter.clear();
            mListAdapter.notifyDataSetChanged();
            mCouponNumber.setText(getString(R.string.ec_coupons_number_fmt, 0));
        }

        if (branch != null) {
            mBranchName.setText(branch.name);
            mBranchDistance.setText(StringUtils.formatDistance(branch.distance));
            mBranchAdress.setText(branch.addr);
            mBranchTel.setText(branch.phone);
            mBranchTel.setTag(branch);
        } else {
            mBranchName.setText("");
            mBranchDistance.setText("");
            mBranchAdress.setText("");
            mBranchTel.setText("");
            mBranchTel.setTag(null);
        }

        if (mPullToRefreshView.isRefreshing()) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    // Loads the branch's coupons and the branch itself off the main thread; holds the fragment only weakly.
    private static class GetCouponListTask extends AsyncTask<Void, Void, Object> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
         * visible to onPostExecute.
         */
        private List<ECO2OCoupon> coupons;
        /**
         * Held weakly so a running task does not keep a finished fragment in memory.
         */
        private WeakReference<ECO2OBranchCouponListFragment> fragmentRef;
        private String storeId;
        private String branchId;

        public GetCouponListTask(ECO2OBranchCouponListFragment fragment, String storeId, String branchId) {
            super();
            this.storeId = storeId;
            this.branchId = branchId;
            fragmentRef = new WeakReference<ECO2OBranchCouponListFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Void... params) {
            return fetchBranch();
        }

        @Override
        public void onPostExecute(Object result) {
            // fetchBranch only returns a branch or null, so the cast cannot fail.
            ECO2OBranch branch = (ECO2OBranch) result;
            ECO2OBranchCouponListFragment fragment = fragmentRef.get();
            // Results are dropped if the fragment has been collected or isValid reports it
            // unusable.
            if (fragment != null && fragment.isValid()) {
                fragment.onCouponListLoaded(branch, coupons);
            }
        }

        private ECO2OBranch fetchBranch() {
            // Coupons are read before the location lookup; both come from the same offline
            // storage.
            coupons = ECOfflineCouponStorage.getInstance().getCouponsByStoreAndBranch(storeId, branchId);
            // When no location is known, the coordinates stay 0.0 and are passed to getBranch
            // unchanged.
            double lat = 0.0, lon = 0.0;
            Location location = null;
            try {
                location = LocationGetter.getInstance().getBestLastKnownLocation();
            } catch (SecurityException e) {
                YCrashManager.handleSilentException(e);
            }

            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
            return ECOfflineCouponStorage.getInstance().getBranch(storeId, branchId, lat, lon);
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ECO2OBranchCouponListViewHolder {
        public URIImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public TextView validity;
        public TextView description;

        public ECO2OBranchCouponListViewHolder(View itemView) {
            thumbnail = (URIImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            validity = (TextView) itemView.findViewById(R.id.validity);
            description = (TextView) itemView.findViewById(R.id.description);
        }
    }

    static class ECO2OBranchCouponListAdapter extends ArrayAdapter<ECO2OCoupon> {
        private LayoutInflater inflater;
        private Context context;

        public ECO2OBranchCouponListAdapter(Context context) {
            // Resource id 0 because getView inflates its own layout; the list starts empty and is
            // filled through clear and addAll.
            super(context, 0, new ArrayList<ECO2OCoupon>());
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row gets a new holder stored in its tag, and a recycled row reuses the
            // holder from its tag.
            ECO2OBranchCouponListViewHolder viewHolder = null;
            View view = convertView;
            if (null == view) {
                view = inflater.inflate(R.layout.o2o_coupon_item, parent, false);
                viewHolder = new ECO2OBranchCouponListViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ECO2OBranchCouponListViewHolder) view.getTag();
            }

            ECO2OCoupon coupon = getItem(position);
            // The URL is set on both paths, so a recycled row never keeps the previous coupon's
            // image.
            if (null != coupon.imgSrc) {
                viewHolder.thumbnail.setURL(coupon.imgSrc);
            } else {
                viewHolder.thumbnail.setURL(null);
            }
            viewHolder.title.setText(coupon.couponTitle);
            // Subtitle is always hidden in this list.
            viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.validity.setText(StringUtils.formatDateRange(coupon.validStartTime, coupon.validEndTime));
            // The coupon label drawable is placed before the description text.
            viewHolder.description.setText(StringUtils.prependDrawable(
                    context.getResources().getDrawable(R.drawable.coupon_label), coupon.desc));
            return view;
        }
    }
}
