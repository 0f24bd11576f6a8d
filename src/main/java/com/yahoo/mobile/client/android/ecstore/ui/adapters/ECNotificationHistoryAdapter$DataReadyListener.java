/*
 * Callback that receives how many notifications remain after filtering.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface ECNotificationHistoryAdapter$DataReadyListener {

        public void onDataReady(int count);
    }
