/*
 * Lists the stores a user has collected, each row showing the store name, item count, promotion
 * count and an icon with a badge for unseen promotions. Rows follow the order of storeIds, and
 * each id is resolved through storeCollections, so both must be filled together and every listed
 * id needs an entry. getView reuses the recycled row's holder, formats the two count lines with
 * only the number colored grey, and sends one display event on the first bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollection;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InnerStoreListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Display order of the rows; getCount and positions come from this list alone.
     */
    List<String> storeIds = new ArrayList<>();
    /**
     * Collection data keyed by store id; the value found for storeIds.get(position) is what the
     * row at that position shows.
     */
    Map<String, ECStoreCollection> storeCollections = new HashMap<>();

    private boolean pendingDisplayTrack = true;

    public InnerStoreListAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties both the order and the data together, so the two stay in step.
     */
    public final void clearStores() {
        storeIds.clear();
        storeCollections.clear();
    }

    @Override
    public int getCount() {
        return storeIds.size();
    }

    @Override
    public Object getItem(int position) {
        String clientId = storeIds.get(position);
        return storeCollections.get(clientId);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StoreItemViewHolder holder;
        // Every row uses one layout, so any recycled view is assumed to carry a
        // StoreItemViewHolder tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_store_list_item, parent, false);
            holder = new StoreItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StoreItemViewHolder) convertView.getTag();
        }

        final int count = getCount();
        // Only the last row gets the flat page color; with five stores position 4 does, and
        // positions 0 to 3 get the item drawable.
        if (position == (count - 1)) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.store_store_page));
        } else {
            holder.container.setBackgroundResource(R.drawable.store_store_page_item);
        }

        ECStoreCollection storeCollection = (ECStoreCollection) getItem(position);

        if (storeCollection.store != null) {
            holder.nameView.setText(storeCollection.store.storeName);
        } else {
            holder.nameView.setText(R.string.store_store_default_name);
        }
        // The count and label are joined with a space and only the number is colored; for 12 items
        // the span covers characters 0 to 2, the text 12.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String countText = String.valueOf(storeCollection.itemCount);
        builder.append(countText + " " + context.getString(R.string.store_store_page_items_count));
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.store_description_grey)), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.itemCountView.setText(builder);

        builder = new SpannableStringBuilder();
        // Zero is shown whenever the store, its promotions or the promotion list is absent.
        int promotionCount = 0;
        if (storeCollection.store != null
                && storeCollection.store.promotions != null
                && storeCollection.store.promotions.promotion != null) {
            promotionCount = storeCollection.store.promotions.promotion.size();
        }
        countText = String.valueOf(promotionCount);
        builder.append(countText + " " + context.getString(R.string.store_store_page_promotions_count));
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.store_description_grey)), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.promotionCountView.setText(builder);

        if (storeCollection.store != null
                && !TextUtils.isEmpty(storeCollection.store.iconUrl)) {
            holder.iconView.setURL(storeCollection.store.iconUrl);
        } else {
            holder.iconView.setURL(null);
        }

        // The badge state comes from ViewUtils.hasUnseenPromotion given the store and
        // ECStoreApplication.lastStartTime; without a store or promotions it is set hidden, which
        // also resets a recycled row.
        if (storeCollection.store != null && storeCollection.store.promotions != null) {
            holder.iconView.setBadgeVisible(ViewUtils.hasUnseenPromotion(storeCollection.store, ECStoreApplication.lastStartTime));
        } else {
            holder.iconView.setBadgeVisible(false);
        }

        // Sent after the first row is bound and then never again for this adapter.
        if (pendingDisplayTrack) {
            YI13NTracker.trackEvent("display_module",
                    new ECEventParams("collected_stores", null, null, null, null, 0, 0, null, null));
            pendingDisplayTrack = false;
        }

        return convertView;
    }
}
