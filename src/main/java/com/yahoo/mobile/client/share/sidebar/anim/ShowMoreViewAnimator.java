/*
 * Expands a show item's extra items in the top container using the regular menu item layout. The
 * height animation lasts the item count times the unit duration, capped at the maximum. The
 * chevron waits one unit and then turns over two fewer units, with a floor of one unit.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.Collections;

public abstract class ShowMoreViewAnimator extends BaseExpandItemAnimator<SidebarMenuShowItem> {
    public ShowMoreViewAnimator(SidebarMenuShowItem item, SidebarMenuAdapter adapter) {
        super(item, adapter);
    }

    @Override
    protected final void animateView(View nodeView) {
        expandItems(Collections.unmodifiableList(item.moreItems), nodeView, false,
                R$layout.sidebar_menu_item);
    }

    @Override
    protected final void configureHeightAnimator(ValueAnimator animator) {
        animator.setDuration(Math.min(getMaxDuration(),
                Collections.unmodifiableList(item.moreItems).size()
                        * getUnitDuration()));
    }

    @Override
    protected final void configureRotationAnimator(ValueAnimator animator) {
        // The chevron rotation starts one unit duration after the height
        // animation.
        animator.setStartDelay(getUnitDuration());
        // Five items give 3 units, and two or fewer give 1 unit. The result is also capped at the
        // maximum, so the rotation ends at most one unit after the cap.
        animator.setDuration(Math.min(getMaxDuration(),
                Math.max(1, Collections.unmodifiableList(item.moreItems).size()
                        - 2)
                        * getUnitDuration()));
    }
}
