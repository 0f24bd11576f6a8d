/*
 * Shows the coupons named by an id list kept in the fragment arguments. newInstance stores the ids
 * and a tracking parent name. onCreateView builds a hidden list with a count header, and
 * onActivityCreated starts the background task. That task then fills the package-visible views and
 * adapter declared here. Tapping a row pushes the coupon's detail fragment and records a tap
 * event, and onDestroy cancels any running task.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ECO2ONotifyCouponListFragment extends ECFragment implements AdapterView.OnItemClickListener {

	public static final String ARG_COUPON_IDS = "coupon_ids";

	/**
	 * The only running load task, or null. It is replaced in loadCouponListInBackground and
	 * cancelled in onDestroy.
	 */
	private ECO2ONotifyCouponListFragment$GetCouponListTask mGetCouponListTask;

	private ImageView mNoResultImg;
	private TextView mNoResultText;

	/* UI Components */
	View mNoResultView;
	/**
	 * These fields are package-visible so the load task can write to them directly. All are set in
	 * onCreateView before the task is started.
	 */
	ECListView mListView;
	HeartBeatingView mHeartBeat;
	TextView mCouponCountView;
	ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter mListAdapter;

	public static ECO2ONotifyCouponListFragment newInstance(List<String> couponIds, String parentName) {
		ECO2ONotifyCouponListFragment fragment = new ECO2ONotifyCouponListFragment();

		Bundle bundle = new Bundle();
		ArrayList<String> couponIdList = null;
		// couponIds must not be null, because a null list goes to the ArrayList copy constructor
		// and throws. putStringArrayList needs an ArrayList, so other list types are copied into
		// one.
		if (couponIds instanceof ArrayList<?>) {
			couponIdList = (ArrayList<String>) couponIds;
		} else {
			couponIdList = new ArrayList<String>(couponIds);
		}
		bundle.putStringArrayList(ARG_COUPON_IDS, couponIdList);
		// The same key is read back in onItemClick and logScreen for tracking.
		bundle.putString("yi13n_parent_name", parentName);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		enableSearchMenu(false);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eco2o_list, container, false);

		getActivity().setTitle(getResources().getString(R.string.ec_notify_item_list_title));

		mListView = (ECListView) view.findViewById(android.R.id.list);
		// The list stays hidden until the task reports at least one coupon.
		mListView.setVisibility(View.GONE);
		mHeartBeat = (HeartBeatingView) view.findViewById(R.id.heart_beat);

		//Add List header
		mCouponCountView = (TextView)getActivity().getLayoutInflater().inflate(R.layout.ec_o2o_coupon_list_header, mListView, false);
		// Added as a non-selectable header with no data. Its text is the found count set by the
		// task.
		mListView.addHeaderView(mCouponCountView, null, false);

		// The adapter is kept when the view is rebuilt, so coupons already loaded stay in it.
		if (null == mListAdapter) {
			mListAdapter = new ECO2ONotifyCouponListFragment$ECO2ONotifyCouponListAdapter(getActivity());
		}


		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);

		mNoResultView = view.findViewById(R.id.no_results);

		mNoResultText = (TextView) view.findViewById(R.id.no_result_message);
		mNoResultText.setText(R.string.ec_no_o2o_coupon_found);

		mNoResultImg = (ImageView) view.findViewById(R.id.no_result_image);
		mNoResultImg.setImageResource(R.drawable.empty_list);
		return view;
	}

	@Override
	public String getTitle() {
		return getString(R.string.ec_notify_item_list_title);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading starts each time the activity is created, and any task still running is
		// replaced.
		loadCouponListInBackground(getArguments().getStringArrayList(ARG_COUPON_IDS));
	}

	@Override
	public void onDestroy() {
		if (mGetCouponListTask != null) {
			// cancel(true) may interrupt the worker thread. A cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, so it no longer touches the views.
			mGetCouponListTask.cancel(true);
			mGetCouponListTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// prevent fast click.
		if (FastClickUtils.isFastClick()) {
			return;
		}

		// Position counts the header row, and getItemAtPosition on the list takes that into
		// account, so it returns the tapped coupon.
		ECO2OCoupon coupon = (ECO2OCoupon) parent.getItemAtPosition(position);
		ECO2OCouponDetailFragment fragment = ECO2OCouponDetailFragment.newInstance(coupon.couponId,
				getArguments().getString("yi13n_parent_name"));
		ECStoreActivity activity = (ECStoreActivity) getActivity();
		// getActivity returns null once the fragment is detached. Then nothing is pushed, but the
		// tap is still tracked.
		if (null != activity) {
			activity.pushFragment(fragment, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
		// The label joins store name and coupon title with an underscore, for example "Cafe_10%
		// off". The list position is also recorded.
		YI13NTracker.trackEvent("tap", new ECEventParams("coupons", "coupon",
				"coupon_main", coupon.couponId, coupon.storeName + "_" + coupon.couponTitle, position, 0,
				null, null));
	}

	@Override
	protected void logScreen() {
		YI13NTracker.trackScreen(YI13NTracker.notificationCoupons, new ECScreenParams(null, null, null, getArguments().getString(
				"yi13n_parent_name")));

	}

	private void loadCouponListInBackground(ArrayList<String> couponIds) {
		// Only one load runs at a time, so any earlier task is cancelled before a new one starts.
		if (mGetCouponListTask != null) {
			mGetCouponListTask.cancel(true);
			mGetCouponListTask = null;
		}

		mGetCouponListTask = new ECO2ONotifyCouponListFragment$GetCouponListTask(this, couponIds);
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
		// behind them on the default serial executor.
		mGetCouponListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
