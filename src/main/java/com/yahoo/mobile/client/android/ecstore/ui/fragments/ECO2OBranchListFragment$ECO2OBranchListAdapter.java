/*
 * Binds branch records to list rows, showing each branch's name, address, phone and a distance
 * formatted by StringUtils. The adapter starts empty and the fragment fills it through the
 * ArrayAdapter clear and addAll calls. getView reuses recycled rows along with the holder stored
 * in each row's tag.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;

class ECO2OBranchListAdapter extends ArrayAdapter<ECO2OBranch> {
    private LayoutInflater inflater;
    private Context context;

    public ECO2OBranchListAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout, and the backing list
        // starts empty.
        super(context, 0, new ArrayList<ECO2OBranch>());

        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECO2OBrancListViewHolder holder;
        // A row is inflated only when there is no recycled view, and its holder goes into the tag
        // so later reuse skips the id lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ec_search_store_item_1, parent, false);
            holder = new ECO2OBrancListViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ECO2OBrancListViewHolder) convertView.getTag();
        }

        ECO2OBranch branch = getItem(position);

        holder.nameView.setText(branch.name);
        holder.addressView.setText(branch.addr);
        holder.phoneView.setText(branch.phone);
        holder.distanceView.setText(StringUtils.formatDistance(branch.distance));

        return convertView;
    }
}
