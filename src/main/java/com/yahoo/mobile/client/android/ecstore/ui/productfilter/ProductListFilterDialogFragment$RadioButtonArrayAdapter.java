/*
 * Shows each label-value pair as one radio-button row in the sort list. getView recycles rows
 * through a holder stored as the view tag and sets only the row's text. The checked state is left
 * to the ListView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.R;

import java.util.List;

// Adapter for the sort options.
class ProductListFilterDialogFragment$RadioButtonArrayAdapter extends ArrayAdapter<ProductListFilterDialogFragment$RadioButtonValue> {
    private LayoutInflater inflater;

    public ProductListFilterDialogFragment$RadioButtonArrayAdapter(Context context, List<ProductListFilterDialogFragment$RadioButtonValue> objects) {
        super(context, R.layout.item_products_sort_listview, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created from the parent's context on the first row request and reused
        // afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        ProductListFilterDialogFragment$RadioButtonArrayAdapter$ViewHolder holder = null;
        View view = convertView;
        if(view == null) {
          view = inflater.inflate(R.layout.item_products_sort_listview, parent, false);
          holder = new ProductListFilterDialogFragment$RadioButtonArrayAdapter$ViewHolder(view);
          view.setTag(holder);
        } else {
          // A recycled row already carries the holder that was set when the row was first
          // inflated.
          holder = (ProductListFilterDialogFragment$RadioButtonArrayAdapter$ViewHolder)view.getTag();
        }

        ProductListFilterDialogFragment$RadioButtonValue item = getItem(position);
        holder.radioButton.setText(item.label);
        return view;
    }
}
