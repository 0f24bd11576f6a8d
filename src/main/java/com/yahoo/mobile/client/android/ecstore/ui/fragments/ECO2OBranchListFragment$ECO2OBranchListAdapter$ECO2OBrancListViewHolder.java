/*
 * Caches the four text views of one branch row, looked up once by their ids when the row is
 * inflated, so the adapter can rebind a recycled row without searching its view tree again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

class ECO2OBrancListViewHolder {
    public TextView nameView;
    public TextView addressView;
    public TextView phoneView;
    public TextView distanceView;

    public ECO2OBrancListViewHolder(View view) {
        nameView = (TextView)view.findViewById(R.id.ec_o2o_branch_list_item_name_view);
        phoneView = (TextView)view.findViewById(R.id.ec_o2o_branch_list_item_phone_view);
        distanceView = (TextView)view.findViewById(R.id.ec_o2o_branch_list_item_distance_view);
        addressView = (TextView)view.findViewById(R.id.ec_o2o_branch_list_item_address_view);
    }
}
