/*
 * Collapses an item's children in the bottom container using the subitem layout. The height and
 * chevron animations both last the child count times the unit duration, capped at the maximum. For
 * example, with a unit of 50 and a maximum of 300, four children take 200 ms and ten take 300.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.Collections;

public abstract class CollapseItemViewAnimator extends BaseCollapseItemAnimator<SidebarMenuItem> {

    public CollapseItemViewAnimator(SidebarMenuItem item, SidebarMenuAdapter adapter) {
        super(item, adapter);
    }

    @Override
    protected final void animateView(View nodeView) {
        collapseItems(Collections.unmodifiableList(item.children), nodeView, true,
                R$layout.sidebar_expandable_subitem);
    }

    @Override
    protected final void configureHeightAnimator(ValueAnimator animator) {
        // With no children the product is 0, so the animation has zero duration.
        animator.setDuration(Math.min(getMaxDuration(),
                Collections.unmodifiableList(item.children).size() * getUnitDuration()));
    }

    @Override
    protected final void configureRotationAnimator(ValueAnimator animator) {
        animator.setDuration(Math.min(getMaxDuration(),
                Collections.unmodifiableList(item.children).size() * getUnitDuration()));
    }
}
