/*
 * Runs the expand animation for a sidebar row. expandItems inflates and binds one view per child
 * in the row's top or bottom container and sums their heights. It then grows the container from
 * zero to that sum while the accessory chevron turns from 180 to 0 degrees. While the rows are
 * built, any child that is expandable and expanded is reset to COLLAPSED. Subclasses supply the
 * children, the side and the layout through animateView, and set durations in the two configure
 * hooks. When the height animation ends, both containers are hidden and emptied, the host becomes
 * EXPANDED, a show item's parent section is flagged expanded, and completion is reported.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.sidebar.R$dimen;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem.UIState;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.AdapterHelper;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.List;

public abstract class BaseExpandItemAnimator<T extends SidebarMenuItem> extends
        BaseNodeViewAnimator<T> {
    /**
     * Supplies the context, resources and inflater used to build the child rows.
     */
    private final SidebarMenuAdapter adapter;

    public BaseExpandItemAnimator(T item, SidebarMenuAdapter adapter) {
        super(item, adapter.context.getResources());
        this.adapter = adapter;
    }

    /**
     * Called by expandItems with the height animator before it starts; implementations set its
     * duration.
     */
    protected abstract void configureHeightAnimator(ValueAnimator animator);

    /**
     * Called with the chevron rotation animator only when the row has an accessory icon.
     */
    protected abstract void configureRotationAnimator(ValueAnimator animator);

    /**
     * positionBottom picks the bottom or top container. If that container is missing, the method
     * returns without animating or calling notifyAnimationFinished.
     */
    protected final void expandItems(List<SidebarMenuItem> children, final View view, boolean positionBottom, int layoutID) {
        ValueAnimator valueAnimator = null;
        View accessoryIcon = view.findViewById(R$id.accessory_icon);

        // Add children to expandable view group
        Object tempObj = null;
        if (positionBottom) {
            tempObj = view.findViewById(R$id.sidebar_item_expandable_bottom);
        } else {
            tempObj = view.findViewById(R$id.sidebar_item_expandable_top);
        }
        final ViewGroup children_viewgroup = (ViewGroup) tempObj;
        if (null == children_viewgroup) {
            return;
        }

        int totalHeight = 0;
        // The pixel dimension is truncated to an int and is used only for rows whose layoutId is
        // -1.
        int defaultHeight = (int) (adapter.context.getResources()
                .getDimension(R$dimen.SidebarLayout_DefaultMenuItemHeight));

        // Get height of all items.
        for (int i = 0; i < children.size(); i++) {
            SidebarMenuItem menuitem = children.get(i);
            // The new row is attached to the container and read back by index, which lines up only
            // if the container started empty.
            adapter.inflater.inflate(layoutID, children_viewgroup);
            View tempView = children_viewgroup.getChildAt(i);
            AdapterHelper.bindItemView(adapter.context, menuitem, tempView, null);
            // Only children that are both expandable and EXPANDED enter this block, so each of
            // them is set back to COLLAPSED before its row height is taken.
            if (menuitem.expandable && menuitem.state == UIState.EXPANDED) {
                // Expandable children that are expanded get toggled back to
                // collapsed.
                if (menuitem.state == UIState.EXPANDED) {
                    menuitem.state = UIState.COLLAPSED;
                } else if (menuitem.state == UIState.COLLAPSED) {
                    menuitem.state = UIState.EXPANDED;
                } else {
                    Log.e("SidebarMenuItem", "Could not toggle expansion in animated state");
                }
            }

            // Rows with layoutId -1 skip measurement and count as the default row height.
            if (menuitem.layoutId != -1) {
                // Measures the row at its natural size. For example, rows of 40 and 40 plus one -1
                // row at a default of 48 give a target of 128.
                tempView.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += tempView.getMeasuredHeight();
            } else {
                totalHeight += defaultHeight;
            }
        }

        // Grows from 0 to the summed height, and the evaluator writes each value into the
        // container's layout height.
        valueAnimator = ValueAnimator.ofObject(
                new MenuItemAnimations.ViewHeightEvaluator(children_viewgroup), 0, totalHeight);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SidebarMenuItem hostMenuItem = item;
                // Once we've expanded, hide and remove the children we added
                // for the animation.
                if (null != view) {
                    // Even after growing, both containers are hidden here and their rows are
                    // removed, whichever side was filled.
                    final ViewGroup collapseGroup = (ViewGroup) view.findViewById(R$id.sidebar_item_expandable_bottom);
                    if (null != collapseGroup && collapseGroup.getChildCount() > 0) {
                        collapseGroup.setVisibility(View.GONE);

                        // Clear children AFTER this animation completes
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the removal runs after this end callback has returned.
                                collapseGroup.removeAllViews();
                            }
                        });
                    }

                    final ViewGroup topCollapseGroup = (ViewGroup) view.findViewById(R$id.sidebar_item_expandable_top);
                    if (null != topCollapseGroup && topCollapseGroup.getChildCount() > 0) {
                        topCollapseGroup.setVisibility(View.GONE);

                        // Clear children AFTER this animation completes
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                topCollapseGroup.removeAllViews();
                            }
                        });
                    }
                }

                // The state is set only when the animation ends.
                hostMenuItem.state = UIState.EXPANDED;

                if (hostMenuItem instanceof SidebarMenuShowItem) {
                    // The parent is cast to SidebarMenuSection, so a show item whose parent is not
                    // a section throws ClassCastException here, before notifyAnimationFinished.
                    SidebarMenuShowItem showItem = SidebarMenuShowItem.class.cast(hostMenuItem);
                    ((SidebarMenuSection) showItem.parent).expanded = true;
                }
                notifyAnimationFinished();
            }
        });

        // The duration is set before the animator is combined or started.
        configureHeightAnimator(valueAnimator);

        // If expanding, animate chevron from 180 degrees to 0 degrees and
        // start the animation
        if (null != accessoryIcon) {
            accessoryIcon.setVisibility(View.VISIBLE);

            ObjectAnimator rotationAnimator = ObjectAnimator
                    .ofFloat(accessoryIcon, "rotation", 180, 0);
            configureRotationAnimator(rotationAnimator);
            AnimatorSet set = new AnimatorSet();
            // Height and rotation start together, but the rotation may carry its own start delay
            // from configureRotationAnimator.
            set.playTogether(valueAnimator, rotationAnimator);
            set.start();
        } else {
            valueAnimator.start();
        }
    }
}
