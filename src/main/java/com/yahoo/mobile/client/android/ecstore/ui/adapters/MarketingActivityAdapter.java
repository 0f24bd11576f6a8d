/*
 * Shows the marketing items of one activity detail as list rows. It inflates a row layout only
 * when no recycled view is given, and fills each row through a holder kept in the row's tag.
 * Positions index straight into the detail's own item list. That list is used by reference, not
 * copied, and is read again on every call.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityDetail;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingItem;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;

public class MarketingActivityAdapter extends BaseAdapter{
    private ArrayList<ECMarketingItem> items;
    private Activity activity;
	private LayoutInflater inflater = null;

    public MarketingActivityAdapter(Activity activity, ECMarketingActivityDetail details) {
        this.activity = activity;
        // Assigned by reference, so the count and the rows follow whatever the detail's list holds
        // at each call; a null list makes getCount throw.
        this.items = details.itemList;
        if (inflater == null) {
        	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id is not tied to an item once the list changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (null == view) {
        	// Inflated with attachToRoot false; the list view adds the row itself.
        	view = inflater.inflate(R.layout.view_marketing_item, parent, false);
		}

		// A holder is made only for a view without a tag, so a recycled row reuses the holder made
		// when it was first inflated.
		if (null == view.getTag()) {
			view.setTag(new MarketingActivityAdapter$MarketingItemViewHolder(this, view));
		}
        MarketingActivityAdapter$MarketingItemViewHolder holder = (MarketingActivityAdapter$MarketingItemViewHolder)view.getTag();
        ECMarketingItem item = items.get(position);
        // The image always gets a URL, null included, while the text fields below are cleared
        // when their value is missing.
        if (item.f_cat_img1 != null) {
            holder.image.setURL(item.f_cat_img1);
        } else {
            holder.image.setURL(null);
        }
        if (item.f_store_name != null) {
            holder.storeName.setText(Html.fromHtml(item.f_store_name));
        } else {
            holder.storeName.setText("");
        }
        if (item.f_item_name != null) {
            holder.itemName.setText(Html.fromHtml(item.f_item_name));
        } else {
            holder.itemName.setText("");
        }
        if (item.f_item_price != null) {
            holder.itemPrice.setText(StringUtils.formatPrice(item.f_item_price));
        } else {
            holder.itemPrice.setText("");
        }
        return view;
	}
}
