/*
 * Serves a list of menu items to a list view, inflating a menu-item row or reusing a recycled one
 * and binding it through AdapterHelper.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import java.util.List;

/**
 * The children of an item (the more sites), one row each, in the order given.
 */
public class SubItemsDialogAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list itself, not a copy, so changes to it appear once the adapter is notified.
     */
    private final List<SidebarMenuItem> items;

    public SubItemsDialogAdapter(Context context, List<SidebarMenuItem> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, so an item that moves gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R$layout.sidebar_menu_item, parent, false);
        // With no listener, an expandable row still shows its chevron but tapping it does nothing.
        AdapterHelper.bindItemView(context, items.get(position), row, null);
        return row;
    }
}
