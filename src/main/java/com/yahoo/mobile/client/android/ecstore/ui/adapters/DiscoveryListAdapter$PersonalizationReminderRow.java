/*
 * Binds the personalization reminder row. getView reuses the holder tagged on a recycled view or
 * builds one. It sets a click listener that starts the category editor activity for a result and
 * logs the tap. It also logs display events the first time the row's data is bound.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECCategoryEditorActivity;

public class DiscoveryListAdapter$PersonalizationReminderRow extends DiscoveryListAdapter$StreamRow {
    /**
     * Adapter that created this row. Its activity starts the editor, and its inflater is used by
     * the holder.
     */
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$PersonalizationReminderRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
        this.adapter = adapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.PERSONALIZATION_REMINDER_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        DiscoveryListAdapter$PersonalizationReminderRow$PersonalizationReminderViewVolder holder;
        final View view;
        // A view is reused only when its tag is this row's holder type; a null or differently
        // tagged view gets a new holder and a newly inflated view.
        if (convertView != null && convertView.getTag() instanceof DiscoveryListAdapter$PersonalizationReminderRow$PersonalizationReminderViewVolder) {
            holder = (DiscoveryListAdapter$PersonalizationReminderRow$PersonalizationReminderViewVolder) convertView.getTag();
        } else {
            holder = new DiscoveryListAdapter$PersonalizationReminderRow$PersonalizationReminderViewVolder(this, parent);
        }
        view = holder.rootView;
        // Set on every bind, so a recycled view carries this row's data and current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(adapter.activity, ECCategoryEditorActivity.class);
                // The editor's result comes back to the activity's onActivityResult with request
                // code 9997.
                adapter.activity.startActivityForResult(intent, 9997);
                YI13NTracker.trackEvent("tap"
                                , new ECEventParams(data.sourceType.toString(), "category_preferences", null, null, null, position, 0, null)
                );
                FlurryTracker.logEvent("discover_item_click",
                        new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString())
                                .withLinkPosition(position));

            }
        });

        // The display is logged once per data item, and valid is then set so later binds skip it.
        if (!data.valid) {
            YI13NTracker.trackEvent("display_module"
                            , new ECEventParams(data.sourceType.toString(), null, null, null, null, position, 0, null)
            );
            FlurryTracker.logEvent("discover_item_display",
                    new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString()));
            data.valid = true;
        }


        return view;
    }
}
