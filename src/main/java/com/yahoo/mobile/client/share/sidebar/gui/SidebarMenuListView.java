/*
 * Drives a sidebar menu list. It accepts only a SidebarMenuAdapter and turns row taps into section
 * toggles, show more and show less animations, child expand and collapse, or ordinary item clicks.
 * The checked row is saved on each touch in dispatchTouchEvent, so performItemClick can hand the
 * previous check to the node's resolveMove and then restore or clear it. Expansions and collapses
 * set the item's UI state and attach an animator whose finish callback notifies the sub menu items
 * loaded listener. They then call notifyDataSetChanged so the rows rebind.
 */
package com.yahoo.mobile.client.share.sidebar.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem.UIState;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSectionHeader;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarMenuAdapter;
import com.yahoo.mobile.client.share.sidebar.anim.CollapseItemViewAnimator;
import com.yahoo.mobile.client.share.sidebar.anim.ExpandItemViewAnimator;
import com.yahoo.mobile.client.share.sidebar.anim.ShowLessViewAnimator;
import com.yahoo.mobile.client.share.sidebar.anim.ShowMoreViewAnimator;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.List;

/**
 * SidebarMenuListView
 * Implements list view to display side bar menu items
 */
public class SidebarMenuListView extends ListView {
    // Saves the prev selected checked position
    private int checkedPosition = -1;
    /**
     * Called when a show more, show less, expand or collapse animation finishes; null means no one
     * is told.
     */
    SidebarComponent.SubMenuItemsLoadedListener subMenuItemsLoadedListener;

    /**
     * Sets the listener notified when more or less sub menu items finish loading
     */
    public void setSubMenuItemsLoadedListener(
            SidebarComponent.SubMenuItemsLoadedListener subMenuItemsLoadedListener) {
        this.subMenuItemsLoadedListener = subMenuItemsLoadedListener;
    }

    public SidebarComponent.SubMenuItemsLoadedListener getSubMenuItemsLoadedListener() {
        return this.subMenuItemsLoadedListener;
    }

    /**
     * Constructs a SidebarMenuListView from a given context.
     * 
     * @param context
     *            [IN]
     */
    public SidebarMenuListView(Context context) {
        super(context);
    }

    /**
     * Constructs a SidebarMenuListView from a given context and attribute set.
     * 
     * @param context
     *            [IN]
     * @param attrs
     *            [IN]
     */
    public SidebarMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs a SidebarMenuListView from a given context, attribute set, and default style.
     * 
     * @param context
     *            [IN]
     * @param attrs
     *            [IN]
     * @param deffStyle
     *            [IN]
     */
    public SidebarMenuListView(Context context, AttributeSet attrs, int deffStyle) {
        super(context, attrs, deffStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
            Class<?> clazz = adapter.getClass();
            // The exact class is compared, so a subclass of SidebarMenuAdapter is rejected along
            // with other adapters; null passes.
            if (!SidebarMenuAdapter.class.equals(clazz)) {
                throw new IllegalArgumentException("Expecting a " + SidebarMenuAdapter.class.getName());
            }
        }

        super.setAdapter(adapter);
    }

    /**
     * Reaches the real adapter for notifyDataSetChanged and the animators; throws
     * IllegalStateException when the unwrapped adapter is not a SidebarMenuAdapter.
     */
    private SidebarMenuAdapter getMenuAdapter() {
        ListAdapter listAdapter = super.getAdapter();
        // With header or footer views added, ListView wraps the adapter in a
        // HeaderViewListAdapter, so the wrapped one is taken out first.
        if (listAdapter instanceof HeaderViewListAdapter) {
            listAdapter = HeaderViewListAdapter.class.cast(listAdapter).getWrappedAdapter();
        }

        if (!(listAdapter instanceof SidebarMenuAdapter)) {
            throw new IllegalStateException("Expected a " + SidebarMenuAdapter.class.getName());
        }

        return (SidebarMenuAdapter) listAdapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before the touch is handled, so performItemClick sees the row that was checked
        // before this tap.
        checkedPosition = getCheckedItemPosition();

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performItemClick(View view, final int position, long id) {
        boolean result = false;

        final SidebarNode node = (SidebarNode) getAdapter().getItem(position);
        // Rows whose item is null fall back to the default ListView click.
        if (node == null) {
            result = super.performItemClick(view, position, id);
        } else {
            int nodeViewType = getAdapter().getItemViewType(position);
            final int previousChecked = checkedPosition;
            // Cleared after use, so a click not preceded by a touch passes -1 as the previous
            // check.
            checkedPosition = -1;
            final int calculatedPosition = node.resolveMove(position, previousChecked);
            // A result of -3 re-checks the previous row after a 10 ms delay, and -1 clears all
            // checks the same way; other results are used below as the row to check.
            if (calculatedPosition == -3) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListViewSelectionHelper.setItemChecked(SidebarMenuListView.this, previousChecked);
                    }
                }, 10);
            } else if (calculatedPosition == -1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListViewSelectionHelper.clearItemChecked(SidebarMenuListView.this);
                    }
                }, 10);
            }

            // if the user clicks on a section header, then toggle the section
            // expanded state
            if (nodeViewType == 2) {
                SidebarMenuSection section = (SidebarMenuSection) ((SidebarMenuSectionHeader) node).parent;
                // Headers of null or non-collapsible sections do nothing; otherwise expanded
                // flips, the resolved row is checked and the list refreshes.
                if (section != null && section.collapsible) {
                    section.expanded = !section.expanded;
                    ListViewSelectionHelper.setItemChecked(this, calculatedPosition);
                    getMenuAdapter().notifyDataSetChanged();
                }
            } else { // if the user clicks on a menu node with child items, then
                     // add/remove the children from the list view
                SidebarMenuItem item = (SidebarMenuItem) node;
                Analytics analytics = Analytics.getInstance();

                // Leaf, non-expandable and selectable items take this branch; only an expandable,
                // non-selectable item with children is expanded or collapsed in place below.
                if (Util.isEmpty(Collections.unmodifiableList(item.children)) || !item.expandable ||
                            item.selectable) {
                    if (item.itemId == R$id.sidebar_item_show_more) {
                        analytics.trackNavigation(item, true);
                        SidebarMenuShowItem showItem = SidebarMenuShowItem.class.cast(item);
                        // Only a COLLAPSED item starts expanding, so taps while it is EXPANDING or
                        // EXPANDED do nothing but the analytics call.
                        if (showItem.state == UIState.COLLAPSED) {
                            showItem.state = UIState.EXPANDING;
                            final SidebarMenuAdapter menuAdapter = getMenuAdapter();
                            showItem.animator = new ShowMoreViewAnimator(showItem, menuAdapter) {
                                @Override
                                public void onAnimationFinished() {
                                    // Runs after the animation: rows are refreshed and the
                                    // resolved row is checked; outside touch mode the tapped
                                    // position is also selected.
                                    menuAdapter.notifyDataSetChanged();
                                    ListViewSelectionHelper.setItemChecked(SidebarMenuListView.this, calculatedPosition);
                                    if (!SidebarMenuListView.this.isInTouchMode()) {
                                        SidebarMenuListView.this.setSelection(position);
                                    }
                                    if (subMenuItemsLoadedListener != null) {
                                        subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                                    }
                                }
                            };
                            // Refreshes the rows right away so they are rebound with the EXPANDING
                            // state and the new animator.
                            menuAdapter.notifyDataSetChanged();
                            final List<SidebarNode> children = Collections.unmodifiableList(showItem.moreItems);
                            final int moreItemCount = children.size();
                            // The check moves up by the number of more items: calculatedPosition
                            // 10 with 4 more items checks row 6, and a value below 4 checks
                            // nothing.
                            if (calculatedPosition >= moreItemCount) {
                                ListViewSelectionHelper.setItemChecked(this, calculatedPosition - moreItemCount);
                            }
                        }
                    } else if (item.itemId == R$id.sidebar_item_show_less) {
                        analytics.trackNavigation(item, false);
                        SidebarMenuShowItem showItem = SidebarMenuShowItem.class.cast(item);
                        // Only an EXPANDED item collapses; in any other state the tap is only
                        // tracked.
                        if (showItem.state == UIState.EXPANDED) {
                            final List<SidebarNode> children = Collections.unmodifiableList(showItem.moreItems);
                            final int moreItemCount = children.size();
                            // Animate only if the row at position - moreItemCount is at or below
                            // the first visible row. For example, with position = 12, 4 more
                            // items and first visible row 10, 10 <= 8 is false and the collapse
                            // is immediate.
                            final boolean doAnim = this.getFirstVisiblePosition() <= (position - moreItemCount);
                            final SidebarMenuAdapter menuAdapter = this.getMenuAdapter();
                            ((SidebarMenuSection) showItem.parent).expanded = false;

                            // Without animation the item goes straight to COLLAPSED and no
                            // animator is attached.
                            if (doAnim) {
                                showItem.state = UIState.COLLAPSING;
                                showItem.animator = new ShowLessViewAnimator(showItem, menuAdapter) {
                                    @Override
                                    public void onAnimationFinished() {
                                        menuAdapter.notifyDataSetChanged();
                                        if (subMenuItemsLoadedListener != null) {
                                            subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                                        }
                                    }
                                };
                            } else {
                                showItem.state = UIState.COLLAPSED;
                                ((SidebarMenuSection) showItem.parent).expanded = false;
                            }
                            menuAdapter.notifyDataSetChanged();
                            // Unlike show more, the check and the selection are set now rather
                            // than in the finish callback; outside touch mode the selection moves
                            // up by the more item count, so position 12 with 4 items selects 8.
                            ListViewSelectionHelper.setItemChecked(this, calculatedPosition);
                            if (!isInTouchMode()) {
                                this.setSelection(position - moreItemCount);
                            }
                        }
                    } else {
                        // Plain items reset the saved check and run the normal ListView click; the
                        // other branches here leave result false.
                        checkedPosition = -1;
                        result = super.performItemClick(view, position, id);
                    }
                } else {
                    // Any state but COLLAPSED goes to collapseItem, which acts only when EXPANDED,
                    // so taps mid-animation are tracked but change nothing.
                    if (item.state == UIState.COLLAPSED) {
                        analytics.trackInProductNavigation(item, true);
                        expandItem(item, calculatedPosition);
                    } else {
                        analytics.trackInProductNavigation(item, false);
                        collapseItem(item, calculatedPosition);
                    }
                }
            }
        }

        return result;
    }

    /**
     * expand the item at the specified position in the list view
     * @param item
     * @param position
     */
    protected final void expandItem(final SidebarMenuItem item, final int position) {
        // Only a COLLAPSED item expands; the finish callback refreshes the rows, re-checks
        // position and notifies the loaded listener.
        if (item.state == SidebarMenuItem.UIState.COLLAPSED) {
            final SidebarMenuAdapter menuAdapter = getMenuAdapter();
            item.state = SidebarMenuItem.UIState.EXPANDING;
            item.animator = new ExpandItemViewAnimator(item, menuAdapter) {
                @Override
                public void onAnimationFinished() {
                    menuAdapter.notifyDataSetChanged();
                    ListViewSelectionHelper.setItemChecked(SidebarMenuListView.this, position);
                    if (subMenuItemsLoadedListener != null) {
                        subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                    }
                }
            };
            menuAdapter.notifyDataSetChanged();
            final List<SidebarNode> children = Collections.unmodifiableList(item.children);
            final int childCount = children.size();

            // The check moves up by the child count: position 7 with 3 children checks row 4, and
            // positions below 3 leave the check alone.
            if (position >= childCount) {
                ListViewSelectionHelper.setItemChecked(this, position - childCount);
            }
        }
    }

    /**
     * collapse the item at the specified position in the list view
     * @param item
     * @param position
     */
    protected final void collapseItem(final SidebarMenuItem item, final int position) {
        // Only an EXPANDED item collapses. The check is set at position right away, and the finish
        // callback only notifies the loaded listener, without refreshing the adapter.
        if (item.state == SidebarMenuItem.UIState.EXPANDED) {
            final SidebarMenuAdapter menuAdapter = getMenuAdapter();
            item.state = SidebarMenuItem.UIState.COLLAPSING;

            item.animator = new CollapseItemViewAnimator(item, menuAdapter) {
                @Override
                public void onAnimationFinished() {
                    if (subMenuItemsLoadedListener != null) {
                        subMenuItemsLoadedListener.onSubMenuItemsLoaded();
                    }
                }
            };
            menuAdapter.notifyDataSetChanged();
            ListViewSelectionHelper.setItemChecked(this, position);
        }
    }
}
