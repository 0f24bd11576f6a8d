/*
 * Pages through a store search and shows each store as a row. The endless adapter calls
 * cacheInBackground to fetch the next page into cachedPage, then appendCachedData to move it into
 * the wrapped StoreRows; the first call's return value says whether another page remains.
 * totalCount and the refresh flag decide whether a page replaces the rows or is added after them.
 * Each row's RowHolder passes favourite-button changes on to the listener set on the adapter,
 * which StoreRows holds weakly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStores;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton$OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stores that a store search finds, page by page: logo, name, rating and the favourite
 * button. The criteria are the search's where clause (keyword="..."); a pull to refresh loads the
 * first page again.
 */
public class StoreListAdapter extends EndlessAdapter implements OnRefreshListener {

    /** Told when a page has come and of the search's total. */
    public interface StoreListAdapterListener {
        /**
         * Called after each page has been added to the rows, the refreshed first page included.
         */
        void onStoreListReady();

        /**
         * Called right after onStoreListReady with the search's total, or 0 when the first page
         * failed to load.
         */
        void onStoreListItemsTotalCountReady(int total);
    }

    /** Told when the user adds a store to or removes it from the favourite stores. */
    public interface OnStoreCollectionChangedListener {
        void onStoreCollectionChanged(View view, ECStore store, boolean newStatus);
    }

    /**
     * Sent as the count of every request; the next start is one past the rows already held.
     */
    private static final int PAGE_SIZE = 20;

    private final ECStoreClient client = ECStoreClient.getInstance();
    private final String searchCriteria;
    private final StoreRows rows;
    /**
     * Held weakly so the adapter never keeps the listener alive; a listener set after a page
     * arrives misses that page's callbacks.
     */
    private WeakReference<StoreListAdapterListener> listenerRef;
    /** -1 until the first page has come. */
    private int totalCount = -1;
    /**
     * Carries the page from cacheInBackground to appendCachedData; null when the request or
     * parsing failed.
     */
    private ECStores cachedPage;

    public StoreListAdapter(Activity activity, String searchCriteria, ArrayList<ECStore> stores) {
        super(activity, new StoreRows(activity, stores));
        this.searchCriteria = searchCriteria;
        // The cast holds because the constructor passed a StoreRows to the endless adapter.
        rows = (StoreRows) getWrappedAdapter();
    }

    public void setStoreListAdapterListener(StoreListAdapterListener listener) {
        listenerRef = new WeakReference<StoreListAdapterListener>(listener);
    }

    public void setOnStoreCollectionChangedListener(OnStoreCollectionChangedListener listener) {
        // Stored on StoreRows because the row holders read it when a button changes, so it also
        // reaches rows built before it was set.
        rows.collectionListenerRef = new WeakReference<OnStoreCollectionChangedListener>(listener);
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        // Rows already held, or 0 when this page will replace them (refresh or first page), so
        // start goes back to 1.
        int loaded = isRefreshing || totalCount < 0 ? 0 : rows.getCount();
        // Example: criteria keyword="bag" with 20 rows held gives keyword="bag" and start="21" and
        // count="20"; empty criteria drops the leading and.
        String where = searchCriteria + (searchCriteria.length() > 0 ? " and " : "")
                + "start=\"" + (loaded + 1) + "\" and count=\"" + PAGE_SIZE + "\"";
        String response = client.queryBase(ECStoreClient.searchStoresQuery + Uri.encode(where));
        // A null response leaves page null, which both ends paging here and makes appendCachedData
        // treat the page as empty.
        ECStores page = response == null ? null : ECStores.parse(response);
        cachedPage = page;
        // More pages remain only while held plus fetched rows are below the total: 20 held, 20
        // fetched, total 45 gives 40 < 45, so paging goes on.
        return page != null && page.store != null && loaded + page.store.size() < page.total;
    }

    @Override
    protected void appendCachedData() {
        // Taken and cleared first so each page is appended once.
        ECStores page = cachedPage;
        cachedPage = null;
        // The same test cacheInBackground used to start at 1, so a refreshed or first page
        // replaces the rows and the total is read only from that page.
        if (isRefreshing || totalCount < 0) {
            rows.clear();
            isRefreshing = false;
            totalCount = page == null ? 0 : page.total;
        }
        if (page != null && page.store != null) {
            rows.addAll(page.store);
        }
        // Both callbacks fire on every page, not only the first.
        StoreListAdapterListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onStoreListReady();
            listener.onStoreListItemsTotalCountReady(totalCount);
        }
    }

    /** One row a store. */
    static class StoreRows extends ArrayAdapter<ECStore> {
        WeakReference<OnStoreCollectionChangedListener> collectionListenerRef;
        private final LayoutInflater inflater;

        StoreRows(Context context, List<ECStore> stores) {
            super(context, 0, stores);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ec_search_store_list_item, parent, false);
                // The holder is made once per inflated row and kept in its tag; recycled rows
                // reuse it and only rebind the store.
                holder = new RowHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            ECStore store = getItem(position);
            holder.nameText.setText(store.getStoreName());
            holder.ratingText.setText(store.getRatingAvg());
            holder.image.setURL(store.largeImageUrl);
            holder.collectionButton.setStore(store);
            return convertView;
        }
    }

    static class RowHolder implements AddStoreCollectionButton$OnStoreCollectionChangedListener {
        final StoreRows rows;
        final TextView nameText;
        final TextView ratingText;
        final URIImageView image;
        final AddStoreCollectionButton collectionButton;

        RowHolder(StoreRows rows, View row) {
            this.rows = rows;
            nameText = (TextView) row.findViewById(R.id.store_name_text);
            ratingText = (TextView) row.findViewById(R.id.store_rating_text);
            image = (URIImageView) row.findViewById(R.id.store_big_image);
            collectionButton = (AddStoreCollectionButton) row.findViewById(R.id.heart_button);
            collectionButton.setOnStoreCollectionChangedListener(this);
        }

        @Override
        public void onStoreCollectionChanged(View view, ECStore store, boolean added) {
            // Looks the adapter's listener up when the button changes, so a listener replaced
            // after the row was built is the one called.
            OnStoreCollectionChangedListener listener =
                    rows.collectionListenerRef == null ? null : rows.collectionListenerRef.get();
            if (listener != null) {
                listener.onStoreCollectionChanged(view, store, added);
            }
        }
    }
}
