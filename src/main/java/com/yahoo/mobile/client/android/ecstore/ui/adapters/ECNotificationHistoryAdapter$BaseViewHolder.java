/*
 * Caches the alert and time text views of one inflated notification row, so setUpView can refill a
 * recycled row without looking them up again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * Stored as the view tag on item rows only; header rows never get one.
 */
class ECNotificationHistoryAdapter$BaseViewHolder {

        protected final TextView alertView;
        protected final TextView timeView;
        final ECNotificationHistoryAdapter adapter;

        public ECNotificationHistoryAdapter$BaseViewHolder(ECNotificationHistoryAdapter adapter, View view) {
            this.adapter = adapter;
            alertView = (TextView) view.findViewById(R.id.rc_history_text_view);
            timeView = (TextView) view.findViewById(R.id.time_view);
        }
    }
