/*
 * Shows recently browsed stores under a count row, with the same position scheme as the product
 * list. Position 0 is the header, each later position maps to stores at position minus 1, and an
 * empty list yields no rows. Store rows inflate a thumbnail layout and reuse a holder cached in
 * the view tag. Each row binds the store's name, rating, heart button and large image.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ECRecentBrowsedStoreListAdapter extends BaseAdapter {
    
    /**
     * Backing list read directly by getCount and getView; it starts empty and is filled by
     * callers.
     */
    public List<ECStore> stores;
    /**
     * Held weakly so the adapter does not keep the listener reachable; holders read it when a
     * heart change fires.
     */
    public WeakReference<ECRecentBrowsedStoreListAdapter$OnStoreCollectionChangedListener> listener;

    private LayoutInflater inflater;

    /**
     * Read once from resources in the constructor.
     */
    private int highlightColor;
    
    public ECRecentBrowsedStoreListAdapter(Context context) {
        stores = new ArrayList<ECStore>();
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        highlightColor = context.getResources().getColor(R.color.ec_purple);
    }
    
    @Override
    public int getCount() {
        // One extra row for the header: 5 stores give 6 rows, none give 0.
        return stores.size() == 0 ? 0 : stores.size() + 1;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // The header row cannot be clicked or selected.
        return position != 0;
    }
    
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public Object getItem(int position) {
        // Position 0 has no item; position 1 returns stores.get(0).
        return position == 0 ? null : stores.get(position - 1);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The layout depends on the view type only when inflating; reuse relies on getItemViewType
        // and getViewTypeCount agreeing.
        if (convertView == null) {
            int layoutId = 0;
            switch (getItemViewType(position)) {
            case 0:
                layoutId = R.layout.li_total_products;
                break;
            case 1:
                layoutId = R.layout.li_store_thumb_list;
                break;
            }
            view = inflater.inflate(layoutId, parent, false);
        } else {
            view = convertView;
        }
        
        switch (getItemViewType(position)) {
            case 0:
                // The store count is passed as the format argument; the header layout's root view
                // is used directly as the TextView.
                String text = view.getResources().getString(R.string.ec_store_count, stores.size());
                String storeCount = String.format(text, stores.size());
                TextView tv = (TextView) view;
                tv.setText(storeCount);
                break;
            case 1:
                if (view.getTag() == null) {
                    view.setTag(new ECRecentBrowsedStoreListAdapter$BaseViewHolder(this, view));
                }
                ECRecentBrowsedStoreListAdapter$BaseViewHolder holder = (ECRecentBrowsedStoreListAdapter$BaseViewHolder) view.getTag();
                ECStore store = stores.get(position - 1);
                holder.nameText.setText(store.storeName);
                String countText = String.valueOf(store.itemCount);
                String storesText = String.format("%s %s", countText, 
                        holder.nameText.getResources().getString(R.string.ec_products));
                Spannable span = new SpannableString(storesText);
                span.setSpan(new ForegroundColorSpan(highlightColor), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.ratingText.setText(store.getRatingAvg());
                // Rebinds the heart button to this store, so its events carry the current store.
                holder.collectionButton.setStore(store);
                // Every store row calls setURL, with null when there is no large image URL, so the
                // image view always gets this store's value.
                if (store.largeImageUrl != null) {
                    holder.image.setURL(store.largeImageUrl);
                } else {
                    holder.image.setURL(null);
                }
                break;
        }
        return view;
    }
}
