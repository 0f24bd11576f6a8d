/*
 * Shows a list of carts in which any entry whose storeId is "HEADER" acts as a section header
 * rather than a store row. Headers use view type 0, cannot be clicked, and show either a current
 * or a saved cart title plus the total item quantity. Store rows use type 1, show the store name
 * and quantity, and carry their cart as the row tag. Callers fill the public carts list directly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCart;

import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends BaseAdapter {
    /**
     * Header and store entries are mixed in one list, and their order is the display order.
     */
    public List<ECCart> carts = new ArrayList<>();
    private LayoutInflater inflater = null;
    private String quantityLabel;

    /**
     * Constructs a cart list adapter
     */
    public CartListAdapter(Context context) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        quantityLabel = context.getResources().getString(R.string.my_cart_quantity_label);
    }

    @Override
    public int getCount() {
        return carts.size();
    }

    /**
     * Positions outside the list count as non-headers. Each cart in range must have a non-null
     * storeId, because equals is called on it.
     */
    private boolean isHeaderPosition(int position) {
        if (position >= 0 && position < carts.size()) {
            return carts.get(position).storeId.equals("HEADER");
        }
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, so header rows cannot be
        // clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeaderPosition(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Both values must stay below getViewTypeCount(), which is 2.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns an item from the list, note that the valid position starts from
     * 0.
     */
    @Override
    public Object getItem(int position) {
        // Callers get null for header positions and must check for it.
        return isHeaderPosition(position) ? null : carts.get(position);
    }

    /**
     * Returns an ID for an item from the list, note that the valid position
     * starts from 0.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled. ListView recycles rows by view type, so a
        // recycled view already has the layout for this type.
        if (convertView == null) {
            switch (getItemViewType(position)) {
            case 0:
                convertView = inflater.inflate(R.layout.my_cart_header_item, parent, false);
                break;
            case 1:
                convertView = inflater.inflate(R.layout.my_cart_store_item, parent, false);
                break;
            default:
                convertView = null;
            }
        }

        ECCart cart = carts.get(position);
        switch (getItemViewType(position)) {
        case 0:
            TextView titleTv = (TextView) convertView.findViewById(R.id.my_cart_header_title);
            TextView quantityTv = (TextView) convertView.findViewById(R.id.my_cart_header_quantity);
            // A cartNumber of 0 selects the current cart title, and any other number selects the
            // saved cart title.
            if (cart.cartNumber == 0) {
                titleTv.setText(R.string.my_cart_current_cart);
            } else {
                titleTv.setText(R.string.my_cart_saved_cart);
            }
            // For example, a totalItemQuantity of 3 is shown as "3" followed directly by the
            // quantity label text.
            quantityTv.setText(String.valueOf(cart.totalItemQuantity) + quantityLabel);
            break;
        case 1:
            TextView storeNameTv = (TextView) convertView.findViewById(R.id.my_cart_item_store_name);
            TextView itemQuantityTv = (TextView) convertView.findViewById(R.id.my_cart_item_quantity);
            // If the store or its name is null, the text view is left as it was.
            if (cart.store != null) {
                if (cart.store.storeName != null) {
                    storeNameTv.setText(cart.store.storeName);
                }
            }
            itemQuantityTv.setText(String.valueOf(cart.totalItemQuantity));
            // The tag lets click handling read the cart straight from the row view.
            convertView.setTag(cart);
            break;
        }
        return convertView;
    }
}
