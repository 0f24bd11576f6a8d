/*
 * Shows one offline coupon by id. onActivityCreated starts a LoadCouponTask once, and its result
 * comes back through onCouponLoaded, which fills the views through showCoupon and sets the screen
 * title. mCoupon outlives the view, so a rebuilt view is filled straight from it without loading
 * again. The redeem button writes the used flag to the offline storage and to the in-memory coupon
 * and redraws; the branches button pushes the branch list for this coupon. onDestroy cancels a
 * task still running.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

/**
 * A nearby coupon with its code, opened from the coupon lists. The coupon is read from the local
 * coupon store; "use" marks it used there (the lists follow through their redeem listeners), and
 * "branches" lists the stores that take it.
 */
public class ECO2OCouponDetailFragment extends ECFragment implements View.OnClickListener {

    private static final String ARG_COUPON_ID = "coupon_id";
    private static final String ARG_PARENT_NAME = "yi13n_parent_name";

    /**
     * Package-private; null until loaded, and stays null when the id is not in storage.
     */
    ECO2OCoupon mCoupon;
    /**
     * The coupon's title once loaded; getTitle uses a fixed string until then.
     */
    private String mTitle;
    private View mContent;
    private View mProgress;
    private URIImageView mImage;
    private TextView mStoreName;
    private TextView mCouponTitle;
    private TextView mValidity;
    private TextView mDescription;
    private TextView mCode;
    private TextView mUsed;
    private View mRedeemButton;
    private View mBranchesButton;
    /**
     * Non-null only while a load runs, which keeps a second load from starting.
     */
    private ECO2OCouponDetailFragment$LoadCouponTask mLoadCouponTask;

    /**
     * @param couponId the coupon to show
     * @param parentName the screen it was opened from, for tracking
     */
    public static ECO2OCouponDetailFragment newInstance(String couponId, String parentName) {
        ECO2OCouponDetailFragment fragment = new ECO2OCouponDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COUPON_ID, couponId);
        args.putString(ARG_PARENT_NAME, parentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_o2o_coupon_detail, container, false);
        mContent = view.findViewById(R.id.coupon_detail_content);
        mProgress = view.findViewById(R.id.coupon_detail_progress);
        mImage = (URIImageView) view.findViewById(R.id.coupon_detail_image);
        mStoreName = (TextView) view.findViewById(R.id.coupon_detail_store_name);
        mCouponTitle = (TextView) view.findViewById(R.id.coupon_detail_title);
        mValidity = (TextView) view.findViewById(R.id.coupon_detail_validity);
        mDescription = (TextView) view.findViewById(R.id.coupon_detail_description);
        mCode = (TextView) view.findViewById(R.id.coupon_detail_code);
        mUsed = (TextView) view.findViewById(R.id.coupon_detail_used);
        mRedeemButton = view.findViewById(R.id.coupon_detail_redeem);
        mBranchesButton = view.findViewById(R.id.coupon_detail_branches);
        mRedeemButton.setOnClickListener(this);
        mBranchesButton.setOnClickListener(this);
        // A rebuilt view is filled from the coupon already loaded.
        if (mCoupon != null) {
            showCoupon(mCoupon);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when nothing is loaded and no load is running.
        if (mCoupon == null && mLoadCouponTask == null) {
            mLoadCouponTask = new ECO2OCouponDetailFragment$LoadCouponTask(this);
            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not wait behind other tasks.
            mLoadCouponTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getArguments().getString(ARG_COUPON_ID));
        }
    }

    @Override
    public void onDestroy() {
        if (mLoadCouponTask != null) {
            // A cancelled AsyncTask does not reach onPostExecute, so the fragment gets no callback
            // after it is destroyed.
            mLoadCouponTask.cancel(true);
            mLoadCouponTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.couponMain,
                new ECScreenParams(mCoupon == null ? null : mCoupon.storeName, mCoupon == null ? null : mCoupon.storeId, null, null));
        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams().withScreen(YI13NTracker.couponMain)
                .putIfNotEmpty("parent_name", getArguments().getString(ARG_PARENT_NAME)).withLoginStatus().withBcookie());
    }

    /** Called with the coupon read from the store, or null when it is not there. */
    final void onCouponLoaded(ECO2OCoupon coupon) {
        // Clearing the task lets a later onActivityCreated start a new load when the coupon came
        // back null.
        mLoadCouponTask = null;
        mCoupon = coupon;
        if (coupon == null) {
            mProgress.setVisibility(View.GONE);
            // The used-label view doubles as the not-found message; showCoupon is skipped, so this
            // path never shows the content view.
            mUsed.setText(R.string.ec_no_o2o_coupon_found);
            mUsed.setVisibility(View.VISIBLE);
            return;
        }
        showCoupon(coupon);
        mTitle = coupon.couponTitle;
        // The title is set only while the fragment is attached to an activity.
        if (getActivity() != null) {
            getActivity().setTitle(getTitle());
        }
    }

    private void showCoupon(ECO2OCoupon coupon) {
        mProgress.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
        mImage.setURL(coupon.imgSrc);
        // With a branch name, the store line joins store and branch through the format string.
        if (!TextUtils.isEmpty(coupon.branchName)) {
            mStoreName.setText(getString(R.string.ec_store_branch_name_format, coupon.storeName, coupon.branchName));
        } else {
            mStoreName.setText(coupon.storeName);
        }
        mCouponTitle.setText(coupon.couponTitle);
        mValidity.setText(StringUtils.formatDateRange(coupon.validStartTime, coupon.validEndTime));
        mDescription.setText(coupon.desc);
        mCode.setText(coupon.barCode);
        // Reset each time, since the same view can hold the not-found text.
        mUsed.setText(R.string.ec_o2o_coupon_used);
        mUsed.setVisibility(coupon.isUsed ? View.VISIBLE : View.GONE);
        // A used coupon can't be redeemed again from this screen.
        mRedeemButton.setEnabled(!coupon.isUsed);
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing before the coupon loads, and rapid repeat taps are dropped.
        if (mCoupon == null || FastClickUtils.isFastClick()) {
            return;
        }
        if (v == mRedeemButton) {
            // Storage is written first, then the in-memory coupon is set to match and redrawn,
            // which disables the button and shows the used label.
            ECOfflineCouponStorage.getInstance().markCouponUsed(mCoupon.couponId);
            mCoupon.isUsed = true;
            mCoupon.usedTimestamp = System.currentTimeMillis();
            showCoupon(mCoupon);
            FlurryTracker.logEvent("coupon_redeem_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", mCoupon.couponId).putIfNotEmpty("target_name", mCoupon.couponTitle));
        } else if (v == mBranchesButton) {
            // The host is cast to ECStoreActivity; a detached fragment gets null and pushes
            // nothing.
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            if (activity != null) {
                activity.pushFragment(ECO2OBranchListFragment.newInstance(mCoupon), R.anim.ec_slide_in_from_right,
                        R.anim.ec_scale_out);
            }
        }
    }

    @Override
    public String getTitle() {
        return mTitle != null ? mTitle : getResources().getString(R.string.ec_o2o_coupon_title);
    }
}
