/*
 * Loads the notification history off the main thread and hands it to the adapter. doInBackground
 * runs the history query and parses the JSON into a list. onPostExecute then runs on the main
 * thread: it filters the list through the adapter, stores the list and its size in the adapter's
 * shared fields, notifies both optional listeners and redraws the list. The adapter is held only
 * weakly, so a task that is still running or finished never keeps it alive.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.net.Uri;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECNotificationHistoryList;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

class ECNotificationHistoryAdapter$GetNotificationHistoryTask
    extends YQLAsyncTask {

        private WeakReference<ECNotificationHistoryAdapter> adapterRef;

        @Override
        protected Object doInBackground(Object[] params) {
            // Asks for one fixed page, starting at 1 with 10 entries, through the client inherited
            // from YQLAsyncTask.
            String rawQueryOfColaJSON = client.executeQuery(
                    ECStoreClient.notificationHistoryQuery + Uri.encode(" where start=\"1\" and count=\"10\""), ECStoreClient.QUERY_TYPE.BASE);

            // A null raw response skips parsing, and the null result later leaves the adapter with
            // no data and a count of zero.
            if (rawQueryOfColaJSON == null) {
                return null;
            }

            return ECNotificationHistoryList.parse(rawQueryOfColaJSON);

        }

        @Override
        protected void onPostExecute(Object o) {
            List<ECNotification> notifications = (List<ECNotification>) o;
            ECNotificationHistoryAdapter adapter = adapterRef.get();
            if (adapter != null) {
                if (adapter.mRefreshCompleteListenerRef != null) {
                    OnRefreshCompleteListener refreshCompleteDelegate = adapter.mRefreshCompleteListenerRef.get();
                    if (refreshCompleteDelegate != null) {
                        // The refresh indicator is released before the data is swapped, whether or
                        // not the fetch returned anything.
                        refreshCompleteDelegate.onRefreshComplete();
                    }
                }

                adapter.mData = adapter.filterNotifications(notifications);

                if (adapter.mData != null) {
                    // Counts only the kept items, without the header row: 10 fetched and 7 kept
                    // gives 7, while getCount reports 8.
                    adapter.mTotalItemCount = adapter.mData.size();
                }
                else {
                    adapter.mTotalItemCount = 0;
                }

                if (adapter.mDataReadyListenerRef != null) {
                    ECNotificationHistoryAdapter$DataReadyListener dataReadyListener = adapter.mDataReadyListenerRef.get();
                    if (dataReadyListener != null) {
                        dataReadyListener.onDataReady(adapter.mTotalItemCount);
                    }
                }

                // Runs last, so the list redraws only after mData and mTotalItemCount are both
                // set.
                adapter.notifyDataSetChanged();
            }
        }

        public ECNotificationHistoryAdapter$GetNotificationHistoryTask(ECNotificationHistoryAdapter adapter) {
            adapterRef = new WeakReference<ECNotificationHistoryAdapter>(adapter);
        }
    }
