package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;

/** The sign-in reminder card; the card is tagged with this holder so a recycled card is reused. */
class DiscoveryListAdapter$LoginReminderRow$LoginReminderViewHolder {
    final View rootView;

    DiscoveryListAdapter$LoginReminderRow$LoginReminderViewHolder(DiscoveryListAdapter$LoginReminderRow row, ViewGroup parent) {
        rootView = row.adapter.inflater.inflate(R.layout.discovery_list_login_reminder, parent, false);
        rootView.setTag(this);
    }
}
