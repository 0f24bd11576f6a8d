/*
 * Collapses a show item's extra items in the top container using the regular menu item layout.
 * Both animations last the item count times the unit duration, capped at the maximum. When the
 * animation ends, the base class resets the item to show-more.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.Collections;

public abstract class ShowLessViewAnimator extends BaseCollapseItemAnimator<SidebarMenuShowItem> {
    public ShowLessViewAnimator(SidebarMenuShowItem item, SidebarMenuAdapter adapter) {
        super(item, adapter);
    }

    @Override
    protected final void animateView(View nodeView) {
        collapseItems(Collections.unmodifiableList(item.moreItems), nodeView, false,
                R$layout.sidebar_menu_item);
    }

    @Override
    protected final void configureHeightAnimator(ValueAnimator animator) {
        // For example, with a unit of 50 and a maximum of 300, six extra items give 300 ms and
        // none give 0.
        animator.setDuration(Math.min(getMaxDuration(),
                Collections.unmodifiableList(item.moreItems).size()
                        * getUnitDuration()));
    }

    @Override
    protected final void configureRotationAnimator(ValueAnimator animator) {
        animator.setDuration(Math.min(getMaxDuration(),
                Collections.unmodifiableList(item.moreItems).size()
                        * getUnitDuration()));
    }
}
