/*
 * Shows a pull-to-refresh list of notification history records, passes a tapped record to the
 * hosting activity, and logs screen views and taps to two trackers. The adapter loads the data and
 * reports back through onDataReady and onRefreshComplete. The fragment answers those calls by
 * hiding the progress view, showing or hiding the empty-state view, and ending the refresh
 * indicator. The host must implement OnNotificationHistoryListener before any tap arrives, and
 * onDetach removes the adapter's callbacks to this fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable$OnScrollListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECNotificationHistoryAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECNotificationHistoryAdapter$DataReadyListener;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

/**
 * The Notification List Fragment
 */
public class ECNotificationListFragment extends ECFragment implements AdapterView.OnItemClickListener, OnRefreshCompleteListener, ECNotificationHistoryAdapter$DataReadyListener {

    /**
     * Built on the first onCreateView and kept in this field, so later view rebuilds reuse it with
     * its loaded rows; it also acts as the pull-to-refresh listener.
     */
    private ECNotificationHistoryAdapter mAdapter;
    private ECListView mListView;
    private HeartBeatingView mProgressbar;
    private ECPullToRefreshListView mPullToRefreshView;

    private View mNoResultView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;

    public interface OnNotificationHistoryListener {
        public void onNotificationSelected(ECNotification notification);
    }

    /**
     * Holds the host activity, cast in onAttach, and is cleared in onDetach; onItemClick calls it
     * without a null check, so taps must only come while attached.
     */
    private OnNotificationHistoryListener mNotificationListener;

    public static ECNotificationListFragment newInstance() {
        ECNotificationListFragment fragment = new ECNotificationListFragment();
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.ec_history);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks the interface fails here at attach time with a rethrown
            // ClassCastException, instead of failing at the first tap.
            mNotificationListener = (OnNotificationHistoryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onNotificationHistoryClickListener");
        }
    }

    @Override
    public void onDetach() {
        // The adapter is still null if the fragment detaches before any view was created.
        if (mAdapter != null) {
            mAdapter.setDataReadyListener(null);
            mAdapter.setRefreshCompleteListener(null);
        }

        mNotificationListener = null;
        super.onDetach();
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.notifications, new ECScreenParams(null, null, null));

        FlurryTracker
                .logEvent("page_view_classic", new ECFlurryParams().withScreen(YI13NTracker.notifications).withLoginStatus().withBcookie());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications_list, container, false);
        mProgressbar = ViewUtils.findView(rootView, R.id.progress_bar_layout);
        getActivity().setTitle(getResources().getString(R.string.ec_history));

        // Reuses a generic empty-state layout with history-specific text and image; the
        // pull-to-refresh view receives it at the end of this method.
        mNoResultView = rootView.findViewById(R.id.text_cart_layout_id);
        mNoResultText = (TextView) rootView.findViewById(R.id.text_cart_id);
        mNoResultImg = (ImageView) rootView.findViewById(R.id.img_cart_id);
        mNoResultText.setText(R.string.ec_history_empty);
        mNoResultImg.setImageResource(R.drawable.ic_error_records);

        mPullToRefreshView = (ECPullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview_id);

        mListView = mPullToRefreshView.getRefreshableView();

        // On the first build a new adapter is created. On later builds the existing adapter gets
        // its callbacks back, since onDetach may have cleared them, and is bound to the new list
        // view. onDataReady then runs at once with the current count, so the progress and empty
        // views match the rows already loaded without waiting for another load.
        if (mAdapter == null) {
            setupAdapter();
        } else {
            mAdapter.setDataReadyListener(this);
            mAdapter.setRefreshCompleteListener(this);
            mListView.setAdapter(mAdapter);
            onDataReady(mAdapter.getCount());
        }

        mListView.setOnItemClickListener(this);

        // This must come after the branch above, which guarantees that mAdapter is non-null here.
        mPullToRefreshView.setOnRefreshListener(mAdapter);
        mPullToRefreshView.setNoResultView(mNoResultView);
        return rootView;
    }

    /**
     * Must run after mListView is assigned, because the new adapter is bound to it right away.
     */
    private void setupAdapter() {
        mAdapter = new ECNotificationHistoryAdapter(getActivity());
        mAdapter.setDataReadyListener(this);
        mAdapter.setRefreshCompleteListener(this);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Only works after onCreateView, because mListView is null until then.
     */
    public void setOnScrollListener(IScrollable$OnScrollListener listener) {
        mListView.setOnScrollListener(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host is told about every tap. Tracking only runs when the record has data and a
        // type, so getTargetKey gets past its own guard.
        ECNotification notification = (ECNotification) mAdapter.getItem(position);
        mNotificationListener.onNotificationSelected(notification);
        if (notification.data != null && notification.data.type != null) {
            YI13NTracker.trackEvent(
                    "open_notification",
                    new ECEventParams("notifications",
                            "notification", notification.data.type.toString(),
                            this.getTargetKey(notification), null, position, 0, null,
                            null));

            FlurryTracker.logEvent("notification_message_click",
                    new ECFlurryParams().putIfNotEmpty("target_id", this.getTargetKey(notification)).putIfNotEmpty("target_name",
                            notification.data.alert));
        }
    }

    /**
     * Builds a tracking id that depends on the notification type. Product, surprise-deal and
     * store-main-page types give a single id. Most other types join two values with " + ", for
     * example store id 12 and promotion id 7 give "12 + 7". The discovery-stream type gives "na".
     * The result is null for a null record, for missing data or type, for unlisted types, and when
     * any getter throws.
     */
    private String getTargetKey(ECNotification notification) {
        String target_id = null;
        if (notification == null || notification.data == null || notification.data.type == null)
            return target_id;

        try {
            switch (notification.data.type) {

                case TYPE_PRODUCTITEM:
                    target_id = notification.data.getPid();
                    break;
                case TYPE_AMOUNTPROMOTION:
                    target_id = notification.data.getSid() + " + " + notification.data.getPrid();
                    break;
                case TYPE_STORESEARCH:
                    target_id = notification.data.getSid() + " + " + notification.data.getKword();
                    break;
                case TYPE_SURPRISEDEAL:
                    target_id = notification.data.getPid();
                    break;
                case TYPE_MARKETACTIVITY:
                    target_id = notification.data.module_id + " + " + notification.data.module_key;
                    break;
                case TYPE_SOTREMAINPAGE:
                    target_id = notification.data.getSid();
                    break;
                case TYPE_STORECATEGORY:
                    target_id = notification.data.getSid() + " + " + notification.data.category_id;
                    break;
                case TYPE_PRICEPROMOTION:
                    target_id = notification.data.getSid() + " + " + notification.data.getPrid();
                    break;
                case TYPE_ECOUPONPROMOTION:
                    target_id = notification.data.getSid() + " + " + notification.data.getPrid();
                    break;
                case TYPE_DISCOVERYSTREAM:
                    target_id = "na";
                    break;
                default:
                    target_id = null;
                    break;
            }
        } catch (Exception e) {
            target_id = null;
        }

        return target_id;
    }

    @Override
    public void onDataReady(int count) {
        // The views are only touched when isValid() returns true, because this callback comes from
        // the adapter and not from the view lifecycle.
        if (isValid()) {
            mProgressbar.setVisibility(View.GONE);
            if (mNoResultView != null) {
                // A count of 0 shows the empty-state view and any other count hides it. The
                // progress view is hidden in both cases.
                if (count == 0) {
                    mNoResultView.setVisibility(View.VISIBLE);
                } else {
                    mNoResultView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        if (isValid()) {
            // Ends the pull-to-refresh indicator that the adapter's refresh started.
            mPullToRefreshView.onRefreshComplete();
        }
    }
}
