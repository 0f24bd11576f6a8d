/*
 * Shows the notification history as a list with one header row followed by one row per
 * notification. The constructor reads the subscribe timestamp and starts a background fetch. Each
 * pull-to-refresh starts another fetch and cancels the one in flight. The fetch task writes mData
 * and mTotalItemCount and then calls notifyDataSetChanged. After that, getCount, getItemViewType
 * and getView map list positions onto mData, with position 0 as the header and position n as mData
 * entry n-1.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ECNotificationHistoryAdapter extends BaseAdapter implements OnRefreshListener {
    /**
     * Listeners are held weakly and stay null until set, so every use checks both the reference
     * and its target.
     */
    WeakReference<ECNotificationHistoryAdapter$DataReadyListener> mDataReadyListenerRef;
    WeakReference<OnRefreshCompleteListener> mRefreshCompleteListenerRef;
    List<ECNotification> mData;
    /**
     * Number of notifications kept by the filter, excluding the header; written by the fetch task.
     */
    int mTotalItemCount = 0;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private ECNotificationHistoryAdapter$GetNotificationHistoryTask mGetNotificationHistoryTask;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Baseline compared directly against each notify_time; older notifications are filtered out.
     */
    private Long mNotificationTimeStamp;

    public ECNotificationHistoryAdapter(Context context) {
        mContext = context;

        if (mInflater == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A stored numeric timestamp of 0 counts as unset, so the string preference is tried
        // instead; if that cannot be parsed, the baseline becomes 0.
        if (PreferenceUtils.getNotificationEnabledTimestamp() != 0L) {
            mNotificationTimeStamp = PreferenceUtils.getNotificationEnabledTimestamp();
        }
        // fall back to the timestamp stored as a string
        else {
            try {
                mNotificationTimeStamp = Long.parseLong(PreferenceUtils.getSubscribeNotificationTimeStamp());
            }
            catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                mNotificationTimeStamp = 0L;
            }
        }

        refreshData();
    }

    public void setDataReadyListener(ECNotificationHistoryAdapter$DataReadyListener listener) {
        mDataReadyListenerRef = new WeakReference<ECNotificationHistoryAdapter$DataReadyListener>(listener);
    }

    /**
     * A listener to know when the view is done refreshing.
     */
    public void setRefreshCompleteListener(OnRefreshCompleteListener listener) {
        mRefreshCompleteListenerRef = new WeakReference<OnRefreshCompleteListener>(listener);
    }

    @Override
    public int getCount() {
        // Adds one row for the header, but only when there is data: 3 notifications give 4 rows,
        // while an empty or missing list gives 0 rows and no header.
        return mData == null || mData.size() == 0 ? 0 : mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one to skip the header, so position 1 returns the first notification.
        return mData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ?
                VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle header and item views separately, so a recycled
        // convertView always matches the row's type.
        return 2;
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    private View getViewForType(int viewType, ViewGroup parent) {
        View view = null;

        switch (viewType) {

            case VIEW_TYPE_HEADER: {
                view = mInflater.inflate(R.layout.ec_notification_history_header_item_layout, parent, false);
            }
            break;

            case VIEW_TYPE_ITEM: {
                view = mInflater.inflate(R.layout.ec_notification_history_item_layout, parent, false);
            }
            break;

            default: {
            }
            break;
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getViewForType(getItemViewType(position), parent);
        }

        setUpView(convertView, position);

        return convertView;
    }

    private void setUpView(View view, int position) {

        switch (getItemViewType(position)) {

            case VIEW_TYPE_HEADER:
                ((TextView) view).setText(mContext.getResources().getString(R.string.rc_history_header_view_text, mData.size()));
                break;

            case VIEW_TYPE_ITEM: {
                // A holder is created once per item view and reused each time that view is
                // recycled.
                if (view.getTag() == null) {
                    view.setTag(new ECNotificationHistoryAdapter$BaseViewHolder(this, view));
                }

                ECNotificationHistoryAdapter$BaseViewHolder viewHolder = (ECNotificationHistoryAdapter$BaseViewHolder) view.getTag();
                ECNotification notification = mData.get(position - 1);

                if (null != notification.data) {
                    String alert = notification.data.alert == null ? "" : notification.data.alert;
                    viewHolder.alertView.setText(alert);
                    viewHolder.timeView.setText(StringUtils.formatTimeAgo(notification.data.notify_time));
                }
            }
            break;

        }

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        // Cancelling the previous task stops its onPostExecute from running, so a stale result
        // cannot overwrite a newer one.
        if (mGetNotificationHistoryTask != null) {
            mGetNotificationHistoryTask.cancel(true);
        }

        mGetNotificationHistoryTask = new ECNotificationHistoryAdapter$GetNotificationHistoryTask(this);
        // The thread pool executor lets this fetch run in parallel with other AsyncTasks instead
        // of queueing behind them.
        mGetNotificationHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps only the notifications sent at or after the subscribe time.
     */
    final List<ECNotification> filterNotifications(List<ECNotification> notifications) {

        // A null list from a failed fetch stays null, and the task turns that into a count of
        // zero.
        if (notifications == null) {
            return null;
        }

        boolean shouldAdd;
        ArrayList<ECNotification> data = new ArrayList<>();

        for (ECNotification notification : notifications) {

            shouldAdd = false;

            // Drops entries without data, as well as those whose notify time is missing or before
            // the subscribe time.
            if (null != notification.data && isAfterSubscribe(notification.data.notify_time)) {
                shouldAdd = true;
            }

            if (shouldAdd) {
                data.add(notification);
            }
        }
        return data;
    }

    private boolean isAfterSubscribe(String notifyTime) {
        boolean isAfterSubscribe = false;

        if (notifyTime != null) {
            // Equal times count as after: with a baseline of 1000, notify times 1000 and 1500 are
            // kept and 999 is dropped.
            isAfterSubscribe = Long.parseLong(notifyTime) - mNotificationTimeStamp >= 0;
        }

        return isAfterSubscribe;
    }
}
