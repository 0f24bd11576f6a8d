/*
 * Runs the collapse animation for a sidebar row. collapseItems fills the row's top or bottom
 * container with one inflated, bound view per child and sums their heights. It then shrinks the
 * container from that sum to zero while the accessory chevron turns from -180 to 0 degrees.
 * Subclasses choose the children, the container side and the row layout in animateView, and set
 * durations through the two configure hooks, which collapseItems calls before starting. When the
 * height animation ends, both containers are hidden and emptied, the host item is marked
 * COLLAPSED, a show item is reset to show-more, and completion is reported.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.sidebar.R$dimen;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem.UIState;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.adapter.AdapterHelper;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;

import java.util.List;

public abstract class BaseCollapseItemAnimator<T extends SidebarMenuItem> extends
        BaseNodeViewAnimator<T> {
    /**
     * Supplies the context, resources and inflater used to build the temporary child rows.
     */
    private final SidebarMenuAdapter adapter;

    public BaseCollapseItemAnimator(T item, SidebarMenuAdapter adapter) {
        super(item, adapter.context.getResources());
        this.adapter = adapter;
    }

    /**
     * Called by collapseItems with the height animator before it starts; implementations set its
     * duration.
     */
    protected abstract void configureHeightAnimator(ValueAnimator animator);

    /**
     * Called with the chevron rotation animator only when the row has an accessory icon.
     */
    protected abstract void configureRotationAnimator(ValueAnimator animator);

    /**
     * positionBottom picks the bottom or top container, and layoutID is inflated once per child.
     * If that container is missing, the method returns before any animator is built, so
     * notifyAnimationFinished is not called and the item state stays as it was.
     */
    protected final void collapseItems(List<SidebarMenuItem> children, final View view, boolean positionBottom, int layoutID) {
        // Build height & rotation animation
        View accessoryIcon = view.findViewById(R$id.accessory_icon);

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


        ValueAnimator valueAnimator = null;
        int totalHeight = 0;
        // getDimension yields pixels as a float and the cast truncates it, so 48.7 becomes 48.
        int defaultHeight = (int) (adapter.context.getResources()
                .getDimension(R$dimen.SidebarLayout_DefaultMenuItemHeight));

        // Get height of all items.
        for (int i = 0; i < children.size(); i++) {
            SidebarMenuItem menuitem = children.get(i);
            // Inflating with a root attaches the new row to the container, and getChildAt(i) picks
            // it up; this matches only if the container held no children when the loop began.
            adapter.inflater.inflate(layoutID, children_viewgroup);
            View tempView = children_viewgroup.getChildAt(i);
            AdapterHelper.bindItemView(adapter.context, menuitem, tempView, null);
            // Items with layoutId -1 are not measured and count as the default row height
            // instead.
            if (menuitem.layoutId != -1) {
                // Unspecified specs in both directions let the row report its natural size with no
                // parent limit. For example, measured rows of 40 and 56 plus one -1 row at a
                // default of 48 give 144.
                tempView.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += tempView.getMeasuredHeight();
            } else {
                totalHeight += defaultHeight;
            }
        }

        // Animates from the summed height down to 0, and the evaluator writes each value into the
        // container's layout height.
        valueAnimator = ValueAnimator.ofObject(
                new MenuItemAnimations.ViewHeightEvaluator(children_viewgroup), totalHeight, 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SidebarMenuItem hostMenuItem = item;
                // Once we've collapsed, hide and remove the children we added
                // for the animation.
                if (null != view) {
                    // Both containers are checked, not only the one filled above, so either side
                    // that still has children is hidden and cleared.
                    final ViewGroup collapseGroup = (ViewGroup) view.findViewById(R$id.sidebar_item_expandable_bottom);
                    if (null != collapseGroup && collapseGroup.getChildCount() > 0) {
                        collapseGroup.setVisibility(View.GONE);

                        // Clear children AFTER this animation completes
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Posting to the current thread's looper runs the removal after
                                // this end callback has returned.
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

                // The state changes only when the animation ends, so while it runs the item keeps
                // its earlier state.
                hostMenuItem.state = UIState.COLLAPSED;
                if (hostMenuItem instanceof SidebarMenuShowItem) {
                    SidebarMenuShowItem showItem = SidebarMenuShowItem.class.cast(hostMenuItem);
                    showItem.resetToShowMore();
                }
                // Completion is reported after the views and state are updated.
                notifyAnimationFinished();
            }
        });

        // The duration must be set here, before the animator is combined with the rotation or
        // started.
        configureHeightAnimator(valueAnimator);

        // If collapsing, animate chevron from -180 degrees to 0 degrees
        if (null != accessoryIcon) {
            accessoryIcon.setVisibility(View.VISIBLE);

            ObjectAnimator rotationAnimator = ObjectAnimator
                    .ofFloat(accessoryIcon, "rotation", -180, 0);
            configureRotationAnimator(rotationAnimator);
            AnimatorSet set = new AnimatorSet();
            // Height and rotation start together; each keeps the duration its hook gave it.
            set.playTogether(valueAnimator, rotationAnimator);
            set.start();
        } else {
            valueAnimator.start();
        }
    }
}
