/*
 * Binds the discovery stream's login reminder row. getView reuses or builds a view holder and sets
 * a click listener that opens the login dialog on the hosting store activity and logs a tap. It
 * also logs display events the first time the row's data is bound. The data's source type is used
 * as the tracking content name, and its valid flag keeps the display events from repeating.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

/**
 * Discovery Stream "Login Reminders" row
 *
 */
public class DiscoveryListAdapter$LoginReminderRow extends DiscoveryListAdapter$StreamRow {
    /**
     * Adapter that created this row; the click handler goes through it to reach the hosting
     * activity.
     */
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$LoginReminderRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
        this.adapter = adapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.LOGIN_REMINDER_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        final DiscoveryListAdapter$LoginReminderRow$LoginReminderViewHolder holder;

        // A recycled view is reused only when its tag holds this row's holder type. A null view,
        // or one tagged by another kind of row, gets a fresh holder.
        if (convertView != null && convertView.getTag() instanceof DiscoveryListAdapter$LoginReminderRow$LoginReminderViewHolder) {
            holder = (DiscoveryListAdapter$LoginReminderRow$LoginReminderViewHolder) convertView.getTag();
        } else {
            holder = new DiscoveryListAdapter$LoginReminderRow$LoginReminderViewHolder(this, parent);
        }

        // The listener is replaced on every bind, so a recycled view acts on this row's data and
        // on the position passed in now.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ECStoreActivity) adapter.activity).showLoginDialog();
                YI13NTracker.trackEvent("tap"
                                , new ECEventParams(data.sourceType.toString(), "login", null, null, null, position, 0, null)
                );
                FlurryTracker.logEvent("discover_item_click",
                        new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString()));
            }
        });


        // valid records that the display was already logged. The first bind of this data logs both
        // display events and sets it, so later binds skip them.
        if (!data.valid) {
            YI13NTracker.trackEvent("display_module"
                            , new ECEventParams(data.sourceType.toString(), null, null, null, null, position, 0, null)
            );
            FlurryTracker.logEvent("discover_item_display",
                    new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString()));
            data.valid = true;
        }

        return holder.rootView;
    }
}
