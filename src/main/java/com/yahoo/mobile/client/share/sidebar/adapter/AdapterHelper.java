package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.sidebar.OnMenuItemAccessoryClickListener;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$styleable;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;

/**
 * Binds a menu item to its row.
 */
public final class AdapterHelper {

    private AdapterHelper() {
    }

    /**
     * Title, badge text (subtitle), icon (the item's drawable, else its resource, else its theme
     * attribute, else the theme's icon for its id) and accessory: the badge drawable or resource
     * set for it, else for an expandable item with children the expand or collapse chevron, which
     * reports taps to the listener. The containers that the expand and collapse animations fill
     * are emptied and shown again (an animation hides them when it ends).
     */
    public static void bindItemView(Context context, final SidebarMenuItem item, View root,
            final OnMenuItemAccessoryClickListener listener) {
        MenuItemViewHolder holder = MenuItemViewHolder.fromView(root);
        if (holder.titleView != null) {
            holder.titleView.setText(item.title);
        }
        if (holder.subtitleView != null) {
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(Util.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
        }
        if (holder.iconView != null) {
            Drawable icon = item.getIcon();
            if (icon == null && item.getIconResId() != -1) {
                icon = context.getResources().getDrawable(item.getIconResId());
            }
            if (icon == null && item.iconAttr != -1) {
                icon = SidebarStyleable.getThemedDrawable(context, item.iconAttr);
            }
            if (icon == null) {
                icon = SidebarStyleable.getIcon(context, item.getItemId());
            }
            holder.iconView.setImageDrawable(icon);
            holder.iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        }
        if (holder.accessoryView != null) {
            holder.accessoryView.setOnClickListener(null);
            if (item.badgeDrawable != null) {
                holder.accessoryView.setImageDrawable(item.badgeDrawable);
                holder.accessoryView.setVisibility(View.VISIBLE);
            } else if (item.badgeResId != -1) {
                holder.accessoryView.setImageResource(item.badgeResId);
                holder.accessoryView.setVisibility(View.VISIBLE);
            } else if (item.expandable && !Util.isEmptyList(Collections.unmodifiableList(item.children))) {
                holder.accessoryView.setImageDrawable(SidebarStyleable.getThemedDrawable(context,
                        item.state == SidebarMenuItem.UIState.EXPANDED
                                ? R$styleable.SidebarTheme_sidebarCollapseAccessoryIcon
                                : R$styleable.SidebarTheme_sidebarExpandAccessoryIcon));
                holder.accessoryView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    holder.accessoryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAccessoryClick(item, v);
                        }
                    });
                }
            } else {
                holder.accessoryView.setVisibility(View.GONE);
            }
        }
        for (int id : new int[] {R$id.sidebar_item_expandable_top, R$id.sidebar_item_expandable_bottom}) {
            ViewGroup container = (ViewGroup) root.findViewById(id);
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
