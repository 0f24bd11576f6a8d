/*
 * Shows a pull-to-refresh list of the user's vouchers for one VoucherStatus, which newInstance
 * stores in the arguments bundle and onCreateView reads back. onCreateView builds the list, an
 * optional reminder header and an empty-state view, and keeps one MyVoucherListAdapter across view
 * recreation. The adapter reports back through onDataReady, which toggles the empty view, and
 * onRefreshComplete, which stops the pull-to-refresh spinner. City and district data is fetched
 * once in a background GetCityTask and handed to the adapter when it arrives. For UNUSED vouchers
 * the list refreshes whenever the page resumes, is shown again or becomes visible, and tapping a
 * row logs tracking events and pushes a detail fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.MyVoucherListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.MyVoucherListAdapter$OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

public class ECMyVoucherListFragment extends ECFragment implements AdapterView.OnItemClickListener,
        OnRefreshCompleteListener, GetCityTaskListener, MyVoucherListAdapter$OnDataReadyListener {

    /**
     * Bundle key shared by newInstance, which writes the status, and onCreateView, which reads it
     * back.
     */
    private static final String VOUCHER_STATUS = "voucher_status";

    /**
     * Pass a non-null status: onCreateView switches on the value read back from this bundle, and a
     * switch on a null enum throws NullPointerException.
     */
    public static ECMyVoucherListFragment newInstance(VoucherStatus status) {
        ECMyVoucherListFragment fragment = new ECMyVoucherListFragment();

        Bundle args = new Bundle();
        args.putSerializable(VOUCHER_STATUS, status);

        fragment.setArguments(args);
        return fragment;
    }

    public static enum VoucherStatus {
        UNUSED, REDEEMED, INVALID
    }

    private ECPullToRefreshListView mPullToRefreshView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;
    private ECListView mListView;
    private View mNoResultView;
    private MyVoucherListAdapter mAdapter;
    private GetCityTask mGetCityTask;
    private ECCityDistrictCollection mCityDistrictCollection;
    /**
     * Overwritten in onCreateView from the arguments, so this default only holds before the view
     * is first created.
     */
    private VoucherStatus mStatus = VoucherStatus.UNUSED;
    private TextView mRemindingText;
    /**
     * True only between onStart and onStop; setUserVisibleHint can run before the fragment starts,
     * and this flag keeps it from logging a screen view then.
     */
    private boolean mIsStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_voucher_list, container, false);

        enableSearchMenu(false);
        // The status chooses the empty-state text, whether the header is added, and the filter the
        // adapter is built with.
        mStatus  = (VoucherStatus) getArguments().getSerializable(VOUCHER_STATUS);

        mNoResultView = view.findViewById(R.id.layout_no_result);
        mNoResultText = (TextView) mNoResultView.findViewById(R.id.text_no_result);
        mNoResultImg = (ImageView) mNoResultView.findViewById(R.id.img_no_result);
        mNoResultImg.setImageResource(R.drawable.ic_blank_voucher);
        mNoResultView.setVisibility(View.GONE);

        mPullToRefreshView = (ECPullToRefreshListView) view.findViewById(R.id.layout_pull_to_refresh);
        mPullToRefreshView.setNoResultView(mNoResultView);

        mListView = mPullToRefreshView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mListView.setHeaderDividersEnabled(false);
        // Inflated with the list as parent but not attached, so it gets list layout parameters; it
        // is added to the list only for REDEEMED and INVALID, yet mRemindingText is still used by
        // onDataReady for UNUSED.
        FrameLayout headerView = (FrameLayout) inflater.inflate(R.layout.list_header_my_vouchers, mListView, false);
        mRemindingText = (TextView) headerView.findViewById(R.id.text_reminding);

        switch (mStatus) {
            case UNUSED:
                mNoResultText.setText(R.string.msg_no_unused_vouchers);
                // not adding header for UNUSED voucher type
                break;
            case REDEEMED:
                mRemindingText.setText(getResources().getString(R.string.reminding_redeemed_vouchers));
                mNoResultText.setText(R.string.msg_no_redeemed_vouchers);
                // Added as not selectable, so the header takes no clicks; it still occupies
                // position 0, which is why onItemClick reads rows through getItemAtPosition.
                mListView.addHeaderView(headerView, null, false);
                break;
            case INVALID:
                mRemindingText.setText(getResources().getString(R.string.reminding_expired_vouchers));
                mNoResultText.setText(R.string.msg_no_expired_vouchers);
                mListView.addHeaderView(headerView, null, false);
        }

        // The adapter outlives the view, for example when the fragment comes back from the back
        // stack; in that case no new data callback may come, so the current count is applied at
        // once to set the empty view.
        if (mAdapter == null) {
            mAdapter = new MyVoucherListAdapter(getActivity(), mStatus);
        } else {
            onDataReady(mAdapter.getCount());
        }

        // Set on every view creation so callbacks reach this instance; onDestroy clears both.
        mAdapter.setRefreshCompleteListener(this);
        mAdapter.setDataReadyListener(this);

        mListView.setAdapter(mAdapter);

        // A pull gesture reloads the adapter's data; the spinner stops when the adapter calls
        // onRefreshComplete.
        mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mAdapter.refreshData();
                }
            });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadCityData does nothing once a collection is cached, so a recreated view does not
        // fetch again.
        loadCityData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // if status is unused, refresh data when the page resumes
        if (mStatus == VoucherStatus.UNUSED && getUserVisibleHint()) {
            // setRefreshing shows the spinner without a pull gesture; the isRefreshing check
            // avoids restarting one already running.
            if (null != mPullToRefreshView && !mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.setRefreshing();
            }
            if (null != mAdapter) {
                mAdapter.refreshData();
            }
        }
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && mStatus == VoucherStatus.UNUSED) {
            if (null != mPullToRefreshView && !mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.setRefreshing();
            }

            if (null != mAdapter) {
                mAdapter.refreshData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && mStatus == VoucherStatus.UNUSED) {
            if (null != mPullToRefreshView && !mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.setRefreshing();
            }

            if (null != mAdapter) {
                mAdapter.refreshData();
            }
        }

        if (mIsStarted && isVisibleToUser) {
            logScreen();
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onRefreshComplete() {
        // The adapter may finish after the view is gone; the isValid() check keeps the spinner
        // call from running then.
        if (isValid()) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onDataReady(int count) {
        if (isValid() && mNoResultView != null) {
            if (count == 0) {
                mNoResultView.setVisibility(View.VISIBLE);

                if (mRemindingText != null) {
                    mRemindingText.setVisibility(View.GONE);
                }
            } else {
                mNoResultView.setVisibility(View.GONE);

                if (mRemindingText != null) {
                    mRemindingText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listeners stops the adapter from calling back into this destroyed fragment,
        // and cancelling the task keeps its result from arriving later.
        if (mAdapter != null) {
            mAdapter.setRefreshCompleteListener(null);
            mAdapter.setDataReadyListener(null);
        }

        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }

        super.onDestroy();
    }

    @Override
    protected void logScreen() {
        // Each status maps to its own tracker screen name, and the same name is sent with the
        // page_view_classic event.
        if (getUserVisibleHint()) {
            switch (mStatus) {
                case UNUSED:
                    YI13NTracker.trackScreen(
                            YI13NTracker.unusedVoucher, new ECScreenParams(null, null, null, null));

                    FlurryTracker.logEvent("page_view_classic",
                            new ECFlurryParams()
                                    .withScreen(YI13NTracker.unusedVoucher)
                                    .withLoginStatus()
                                    .withBcookie());
                    break;
                case INVALID:
                    YI13NTracker.trackScreen(
                            YI13NTracker.expiredVoucher, new ECScreenParams(null, null, null, null));

                    FlurryTracker.logEvent("page_view_classic",
                            new ECFlurryParams()
                                    .withScreen(YI13NTracker.expiredVoucher)
                                    .withLoginStatus()
                                    .withBcookie());
                    break;
                case REDEEMED:
                    YI13NTracker.trackScreen(
                            YI13NTracker.usedVoucher, new ECScreenParams(null, null, null, null));

                    FlurryTracker.logEvent("page_view_classic",
                            new ECFlurryParams()
                                    .withScreen(YI13NTracker.usedVoucher)
                                    .withLoginStatus()
                                    .withBcookie());
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeated taps are dropped by FastClickUtils.
        if (!FastClickUtils.isFastClick() && parent != null && parent.getCount() >= position) {
            // getItemAtPosition resolves the position through the list, including the header row
            // for REDEEMED and INVALID; a null result skips the tap, and a non-null item is
            // assumed to be an ECVoucher.
            Object object = parent.getItemAtPosition(position);
            if (object != null) {
                ECVoucher voucher = (ECVoucher) object;
                // The product name is sent only when the voucher has a product; the position is
                // the raw list position.
                YI13NTracker.trackEvent("tap",
                        new ECEventParams(
                                "vouchers",
                                "voucher",
                                "voucher",
                                voucher.productId,
                                voucher.product != null ? voucher.product.getProductName() : null,
                                position, 0, null, null));

                // Event name follows the status; putIfNotEmpty leaves out an empty id or title.
                switch (mStatus) {
                    case UNUSED:
                        FlurryTracker.logEvent("unused_voucher_click",
                                new ECFlurryParams()
                                        .putIfNotEmpty("target_id", voucher.productId)
                                        .putIfNotEmpty("target_name", voucher.title));
                        break;

                    case INVALID:
                        FlurryTracker.logEvent("expired_voucher_click",
                                new ECFlurryParams()
                                        .putIfNotEmpty("target_id", voucher.productId)
                                        .putIfNotEmpty("target_name", voucher.title));
                        break;

                    case REDEEMED:
                        FlurryTracker.logEvent("used_voucher_click",
                                new ECFlurryParams()
                                        .putIfNotEmpty("target_id", voucher.productId)
                                        .putIfNotEmpty("target_name", voucher.title));
                        break;
                }

                // Skipped when the fragment has no activity; the host is assumed to be an
                // ECStoreActivity.
                ECMyVoucherDetailFragment fragment = ECMyVoucherDetailFragment.newInstance(voucher);
                ECStoreActivity activity = (ECStoreActivity) getActivity();
                if (null != activity) {
                    activity.pushFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_right);
                }
            }
        }
    }

    /**
     * Runs only while no collection is cached; any earlier task is cancelled first so only one
     * fetch is in flight, and the thread pool executor lets it run beside other AsyncTasks instead
     * of queueing on the serial default.
     */
    private void loadCityData() {
        if (mCityDistrictCollection == null) {
            if (mGetCityTask != null) {
                mGetCityTask.cancel(true);
                mGetCityTask = null;
            }
            mGetCityTask = new GetCityTask(this);

            mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection collection) {
        // Results are dropped if the fragment is no longer valid; otherwise the collection is
        // cached, which stops loadCityData from fetching again, given to the adapter, and the list
        // redrawn.
        if (isValid()) {
            mCityDistrictCollection = collection;
            mAdapter.setCityDistrictCollection(mCityDistrictCollection);
            mAdapter.notifyDataSetChanged();
        }
    }

}
