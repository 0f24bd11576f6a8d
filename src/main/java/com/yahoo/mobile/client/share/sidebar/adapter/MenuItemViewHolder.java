/*
 * Looks up a menu row's title, subtitle, icon and accessory views once and stores them on the row
 * under a tag key, so rebinding a recycled row skips the searches.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.share.sidebar.R$id;

/**
 * The views of a menu row, looked up once and kept on the row.
 */
public class MenuItemViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ImageView accessoryView;

    private MenuItemViewHolder(View root) {
        // A layout lacking one of these ids leaves that field null, which is why bindItemView
        // tests each view before using it.
        titleView = (TextView) root.findViewById(R$id.title);
        subtitleView = (TextView) root.findViewById(R$id.subtitle);
        iconView = (ImageView) root.findViewById(R$id.icon);
        accessoryView = (ImageView) root.findViewById(R$id.accessory);
    }

    public static MenuItemViewHolder fromView(View root) {
        Object tag = root.getTag(R$id.sidebar_tag_view_holder);
        if (tag instanceof MenuItemViewHolder) {
            return (MenuItemViewHolder) tag;
        }
        MenuItemViewHolder holder = new MenuItemViewHolder(root);
        root.setTag(R$id.sidebar_tag_view_holder, holder);
        return holder;
    }
}
