package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;

import java.util.List;

/**
 * The feed's items for the endless adapter to count and hand out; the feed's rows build the
 * views, so this gives none.
 */
class DiscoveryListAdapter$InnerStreamListAdapter extends BaseAdapter {
    private final List<StreamData> data;

    DiscoveryListAdapter$InnerStreamListAdapter(List<StreamData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
