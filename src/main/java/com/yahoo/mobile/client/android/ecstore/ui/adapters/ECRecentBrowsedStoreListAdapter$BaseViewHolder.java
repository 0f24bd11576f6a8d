/*
 * Holds the views of one store row and relays heart-button changes to the store list adapter's
 * listener. One holder is built per inflated store row and kept in the row's tag. It registers
 * itself on the heart button, and each change is forwarded through the adapter's weak listener
 * reference or dropped when no listener is set or it has been collected.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton$OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class ECRecentBrowsedStoreListAdapter$BaseViewHolder implements AddStoreCollectionButton$OnStoreCollectionChangedListener {

    final ECRecentBrowsedStoreListAdapter adapter;
    final protected TextView nameText;
    final protected TextView ratingText;
    final protected URIImageView image;
    final protected AddStoreCollectionButton collectionButton;
    
    public ECRecentBrowsedStoreListAdapter$BaseViewHolder(ECRecentBrowsedStoreListAdapter adapter, View target) {
        this.adapter = adapter;
        nameText = (TextView) target.findViewById(R.id.store_name_text);
        ratingText = (TextView) target.findViewById(R.id.follower_text);
        image = (URIImageView) target.findViewById(R.id.store_big_image);
        collectionButton = (AddStoreCollectionButton) target.findViewById(R.id.heart_button);
        collectionButton.setOnStoreCollectionChangedListener(this);
    }

    /**
     * Final, so subclasses cannot change how events are forwarded.
     */
    @Override
    public final void onStoreCollectionChanged(View view, ECStore store, boolean added) {
        if (adapter.listener != null) {
            ECRecentBrowsedStoreListAdapter$OnStoreCollectionChangedListener l = adapter.listener.get();
            if (l != null) {
                l.onStoreCollectionChanged(view, store, added);
            }
        }
    }
}
