package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreBannerCollection;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListStoreShortcutLinearLayout;

/**
 * The feed's first card after the tab row: the store banners in their pager and the user's
 * favourite stores as tiles (an invitation to explore stores when there are none).
 */
public class DiscoveryListAdapter$FavoriteStoreShortcutRow extends DiscoveryListAdapter$StreamRow {

    public DiscoveryListAdapter$FavoriteStoreShortcutRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.STORE_SHORTCUT_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = adapter.inflater.inflate(R.layout.discovery_list_store_shortcut, parent, false);
        }
        DiscoveryListStoreShortcutLinearLayout layout = (DiscoveryListStoreShortcutLinearLayout) convertView;
        ECStoreBannerCollection collection = (ECStoreBannerCollection) data.payload;
        if (layout.bannerCollection != collection) {
            layout.bannerCollection = collection;
            layout.bannerAdapter.notifyDataSetChanged();
            layout.shortcutAdapter.clear();
            if (collection.storeCollections != null) {
                layout.shortcutAdapter.addAll(collection.storeCollections.collection);
            }
            // With no favourite stores the tiles give way to an invitation to explore stores.
            boolean empty = layout.shortcutAdapter.isEmpty();
            if (empty && layout.emptyStub.getParent() != null) {
                layout.emptyStub.inflate().setOnClickListener(layout.exploreClickListener);
            }
            View emptyView = layout.findViewById(R.id.shortcut_empty_view);
            if (emptyView != null) {
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        }
        layout.setOnPageChangeListener(adapter);
        return convertView;
    }
}
