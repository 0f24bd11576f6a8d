/*
 * Inflates the personalization reminder row view and tags it with this holder for reuse. When the
 * view is a RectangularFrameLayout, it gets the adapter's small card aspect ratio.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ui.RectangularFrameLayout;

class DiscoveryListAdapter$PersonalizationReminderRow$PersonalizationReminderViewVolder {
    View rootView;

    public DiscoveryListAdapter$PersonalizationReminderRow$PersonalizationReminderViewVolder(DiscoveryListAdapter$PersonalizationReminderRow row , ViewGroup parent) {
        rootView = row.adapter.inflater.inflate(2130903204, parent, false);
        // Root views of any other type keep their own sizing.
        if (rootView instanceof RectangularFrameLayout) {
            ((RectangularFrameLayout)rootView).setRatio(row.adapter.getSmallCardAspectRatio());
        }
        rootView.setTag(this);
    }
}
