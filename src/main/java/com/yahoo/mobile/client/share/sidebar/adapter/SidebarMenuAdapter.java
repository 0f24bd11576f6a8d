/*
 * Turns a SidebarMenu's flat node list into rows for an Android list view. getItemViewType sorts
 * each position by node class and by its place relative to the identity and search entries.
 * getView switches on that type to inflate or reuse a layout, binds the node's fields, runs the
 * node's post-processor and starts any pending animator. Reuse is keyed on a layout-id tag stored
 * on each inflated root. A force-no-recycle tag, set when an animation starts, makes a later bind
 * of a plain menu item inflate a fresh view. The click listeners are public fields read at bind
 * time, so rows bound before they are set do not get them.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.share.sidebar.CustomMenuItem;
import com.yahoo.mobile.client.share.sidebar.MenuItemAdapter;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemAccessoryClickListener;
import com.yahoo.mobile.client.share.sidebar.OnSectionEditListener;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.R$styleable;
import com.yahoo.mobile.client.share.sidebar.SidebarIdentity;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSectionHeader;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;
import com.yahoo.mobile.client.share.sidebar.anim.NodeViewAnimator;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.processor.NodePostProcessor;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.List;

/**
 * The default adapter for the nodes of a {@link SidebarMenu}.
 *
 * View types: 0 identity (one line), 1 identity (two lines), 2 section header,
 * 3 menu item, 4 expandable sub item, 5 custom item, 6 search item.
 */
public class SidebarMenuAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    final SidebarMenu menu;
    /**
     * Custom-item adapters keyed by item id. This may be null or empty, in which case getView
     * throws for any custom item.
     */
    private final SparseArray<MenuItemAdapter> menuItemAdapters;

    /** A listener called when an item's accessory is clicked */
    public OnMenuItemAccessoryClickListener accessoryClickListener;
    /** A listener called when a section's edit button is clicked */
    public OnSectionEditListener sectionEditListener;

    /**
     * No argument is checked. With a null menu, getCount returns 0 and getNode throws.
     */
    public SidebarMenuAdapter(Context context, LayoutInflater inflater, SidebarMenu menu, SparseArray<MenuItemAdapter> customEntryAdapters) {
        this.context = context;
        this.inflater = inflater;
        this.menu = menu;
        this.menuItemAdapters = customEntryAdapters;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItemViewType reads menu without a null check, so a null menu fails here with a
        // NullPointerException before getNode's IllegalStateException is reached.
        final int type = getItemViewType(position);
        final SidebarNode node = getNode(position);
        View root = convertView;
        // Search rows reuse any non-null convertView, because the list hands back only views of
        // the same type.
        if (type == 6) {
            // search item
            SidebarMenuItem searchItem = (SidebarMenuItem) node;
            if (convertView == null) {
                root = inflater.inflate(R$layout.sidebar_menu_item, null);
            }
            AdapterHelper.bindItemView(context, searchItem, root, accessoryClickListener);

            // if the search menu item is empty, set the default title
            if (searchItem.title == null || searchItem.title.length() == 0) {
                MenuItemViewHolder holder = MenuItemViewHolder.fromView(root);
                holder.titleView.setText(context.getString(R$string.sidebar_search));
            }

        } else if (type == 1) {
            if (null == convertView) {
                // identity with a subtitle
                root = inflater.inflate(R$layout.sidebar_identity_two_row, null);
            }

            // The lookup tolerates a two-row layout without a subtitle view. bindIdentity then
            // fills in the rest.
            final TextView subtitleView = (TextView) root.findViewById(R$id.identity_subtitle);
            final SidebarIdentity identity = menu.identity;
            if (subtitleView != null && identity != null) {
                subtitleView.setText(identity.subtitle);
            }
            bindIdentity(root);
        } else if (type == 0) {
            if (null == convertView) {
                // identity without a subtitle
                root = inflater.inflate(R$layout.sidebar_identity_one_row, null);
            }
            bindIdentity(root);
        } else if (type == 5) {
            // A custom row is built fresh by createView on every call, and convertView is ignored.
            // createView gets no item, so the post-processor below is the only per-node step
            // applied to it.
            CustomMenuItem item = (CustomMenuItem) node;
            if(menuItemAdapters != null && menuItemAdapters.size() > 0) {
                // Example: with one adapter under id 7, an item with id 9 falls back to it. With
                // adapters under 7 and 8, the same item throws IllegalStateException.
                MenuItemAdapter adapter = menuItemAdapters.get(item.getItemId());
                // a single type of custom adapter can be registered as fallback
                if(adapter == null && menuItemAdapters.size() == 1) {
                    // The fallback applies only when exactly one adapter is registered. It is
                    // looked up by index, whatever its key.
                    adapter = menuItemAdapters.valueAt(0);
                }
                if(adapter != null) {
                    root = adapter.createView();
                } else {
                    throw new IllegalStateException("No custom section item adapter registered for ID " + item.getItemId());
                }
            } else {
                // A null or empty registry rejects every custom item, whatever its id.
                throw new IllegalStateException("No custom section item adapter registered for ID " + item.getItemId());
            }
        } else if (type == 2) {
            // Header rows ignore convertView and are inflated on every call, so no state from an
            // earlier header carries over.
            final SidebarMenuSectionHeader header = (SidebarMenuSectionHeader) node;
            final SidebarMenuSection section = header.section;
            int headerLayoutId = header.layoutId;
            // As with menu items, -1 selects the default header layout.
            if (headerLayoutId == -1) {
                headerLayoutId = R$layout.sidebar_menu_section_header;
            }
            root = inflater.inflate(headerLayoutId, null);
            root.setTag(R$id.sidebar_tag_layout_id, headerLayoutId);
            // When the title is empty, no title text, content description or collapse icon is set,
            // and the inflated layout's defaults remain.
            if (!Util.isEmpty(header.title)) {
                final TextView titleView = (TextView) root.findViewById(R$id.section_title);
                titleView.setText(header.title);
                if (section.collapsible) {
                    ImageView collapseAccessoryIcon = (ImageView)root.findViewById(R$id.accessory_icon);
                    collapseAccessoryIcon.setVisibility(View.VISIBLE);
                    // An expanded section shows the themed collapse icon and a collapsed one shows
                    // the expand icon. The content description is chosen alongside the icon.
                    if (section.expanded) {
                        titleView.setContentDescription(context.getString(R$string.sidebar_accessibility_section_header_expand, header.title));
                        collapseAccessoryIcon.setImageDrawable(SidebarStyleable.getThemedDrawable(context, R$styleable.SidebarTheme_sidebarCollapseAccessoryIcon));
                    } else {
                        titleView.setContentDescription(context.getString(R$string.sidebar_accessibility_section_header_collapse, header.title));
                        collapseAccessoryIcon.setImageDrawable(SidebarStyleable.getThemedDrawable(context, R$styleable.SidebarTheme_sidebarExpandAccessoryIcon));
                    }
                } else {
                    titleView.setContentDescription(context.getString(R$string.sidebar_accessibility_section_header, header.title));
                }
            }

            // bind edit button click
            MenuItemViewHolder holder = MenuItemViewHolder.fromView(root);
            final EditModeConfig editConfig = header.section.getEditModeConfig();
            // When edit mode is enabled, the holder's accessory view shows the edit icon whether
            // or not the section is collapsible.
            if (editConfig != null && editConfig.enabled) {
                holder.accessoryView.setVisibility(View.VISIBLE);
                holder.accessoryView.setImageDrawable(SidebarStyleable.getThemedDrawable(context, R$styleable.SidebarTheme_sidebarEditModeIcon));

                // Copying the field into a final local means a click calls the listener set when
                // this row was bound. If no listener is set, the edit icon shows but does nothing.
                final OnSectionEditListener listener = sectionEditListener;
                if(listener != null) {
                    holder.accessoryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSectionEdit(header.section);
                        }
                    });
                }
            } else if (!section.collapsible) {
                holder.accessoryView.setVisibility(View.GONE);
                holder.accessoryView.setOnClickListener(null);
            }

            // do not display top border on the first section if there is no search box
            boolean noSeparator = (menu.search == null) &&
                                  (section != null) &&
                                  (!menu.sections.isEmpty()) &&
                                  (menu.sections.get(0) == section);
            if (noSeparator) {
                root.setBackgroundResource(SidebarStyleable.getThemeResourceId(context, R$styleable.SidebarTheme_sidebarHeaderBackgroundNoSeparator));
            }
        } else {
            // Types 3 and 4 share this branch. Any node reaching it must be a SidebarMenuItem or
            // the cast fails.
            SidebarMenuItem item = (SidebarMenuItem) node;
            // layoutId holds the layout to inflate. A value of -1 selects the default layout.
            int layoutId = item.layoutId;
            if (type == 4) {
                if (layoutId == -1) {
                    layoutId = R$layout.sidebar_expandable_subitem;
                }
                // The view type alone is not enough for reuse, because items of one type can name
                // different layouts. convertView is reused only when its tag equals the resolved
                // id. A view with no tag compares unequal and causes a fresh inflate.
                if (root == null || !Integer.valueOf(layoutId).equals(root.getTag(R$id.sidebar_tag_layout_id))) {
                    root = inflater.inflate(layoutId, null);
                    root.setTag(R$id.sidebar_tag_layout_id, layoutId);
                }
                AdapterHelper.bindItemView(context, item, root, accessoryClickListener);
            } else {
                if (layoutId == -1) {
                    layoutId = R$layout.sidebar_menu_item;
                }
                // Plain items also refuse a view marked force-no-recycle by an earlier animation.
                // The sub-item branch above does not check that mark.
                if (root == null || !Integer.valueOf(layoutId).equals(root.getTag(R$id.sidebar_tag_layout_id))
                        || Boolean.TRUE.equals(root.getTag(R$id.sidebar_tag_force_no_recycle))) {
                    root = inflater.inflate(layoutId, null);
                    root.setTag(R$id.sidebar_tag_layout_id, layoutId);
                }

                // check if separator line needs to be shown
                int normalSeparatorPadding = 1;
                SidebarMenuSection parentSection = item.getParentSection();
                if (parentSection != null) {
                    boolean isLastInSection = false;
                    // Last-in-section is only worked out for a collapsed, non-empty section. In an
                    // expanded section, every item keeps its separator.
                    if (item != null && !parentSection.expanded && !parentSection.items.isEmpty()) {
                        // When a section has a toggle item, the toggle counts as the last row.
                        if (item == parentSection.toggleItem) {
                            isLastInSection = true;
                        } else {
                            // Example: in a collapsed section with items [X, Y] and no toggle, Y
                            // is last. If Y has visible children [c1, c2], then c2 is flagged
                            // instead, even when a toggle item exists.
                            SidebarMenuItem last = parentSection.items.get(parentSection.items.size() - 1);
                            if (last == item && parentSection.toggleItem == null) {
                                isLastInSection = true;
                            } else if (last.getVisibleChildCount() != 0) {
                                // last child of the last item
                                List<SidebarMenuItem> lastItemChildren = Collections.unmodifiableList(last.children);
                                // This compares against the final entry of the whole children
                                // list, which is not filtered by visibility.
                                if (lastItemChildren.get(lastItemChildren.size() - 1) == item) {
                                    isLastInSection = true;
                                }
                            }
                        }
                    }
                    normalSeparatorPadding = isLastInSection ? 0 : 1;
                }
                final View content = root.findViewById(R$id.sidebar_checkable_row);
                if (content != null) {
                    int paddingLeft = content.getPaddingLeft();
                    int paddingTop = content.getPaddingTop();
                    int paddingRight = content.getPaddingRight();
                    int paddingBottom = content.getPaddingBottom();
                    // The theme attribute is resolved to a resource id on each bind, so the
                    // background follows the separator flag every time.
                    content.setBackgroundResource(
                            SidebarStyleable.getThemeResourceId(context,
                            normalSeparatorPadding == 1 ? R$styleable.SidebarTheme_sidebarItemBackground
                            : R$styleable.SidebarTheme_sidebarItemBackgroundNoSeparator));
                    // restore the padding that setting a background resource resets
                    content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                AdapterHelper.bindItemView(context, item, root, accessoryClickListener);
            }
            // Both type 3 and type 4 rows get the item's id as their view id, after binding.
            root.setId(item.itemId);
        }
        // don't forget to process the node
        NodePostProcessor processor = node.getPostProcessor();
        if (processor != null) {
            processor.process(root);
        }
        // animate
        NodeViewAnimator animator = node.animator;
        // The isStarted guard starts each animator at most once. The view is tagged before the
        // animation starts, so a later bind of a plain item inflates a new view instead of reusing
        // this one.
        if(animator != null && !animator.isStarted()) {
            root.setTag(R$id.sidebar_tag_force_no_recycle, Boolean.TRUE);
            animator.startAnimation(root);
        }
        return root;
    }

    /**
     * Shared by both identity row types. It does nothing when the menu or its identity is null.
     */
    private void bindIdentity(final View identityView) {
        if (menu!= null) {
            final SidebarIdentity identity = menu.identity;
            if(identity != null) {
                // identity should always at adapter position 0
                final TextView titleView = (TextView) identityView.findViewById(R$id.identity_title);
                // The content description tells the signed-in account menu apart from the sign-in
                // prompt.
                titleView.setContentDescription(identity.signedIn ? context.getString(R$string.sidebar_accessibility_account_menu)
                        : context.getString(R$string.sidebar_accessibility_identity_sign_in));
                String title = identity.title;
                // The title text is replaced only when the identity's title is non-empty.
                if (!Util.isEmpty(title)) {
                    titleView.setText(title);
                }
                ImageView icon = (ImageView) identityView.findViewById(R$id.identity_icon);
                // A drawable takes precedence over a resource id. An id of -1 means none, and the
                // icon is then left as inflated.
                Drawable drawable = identity.getIcon();
                if (drawable != null) {
                    icon.setImageDrawable(drawable);
                } else {
                    int resId = identity.getIconResId();
                    if (resId != -1) {
                        icon.setImageResource(resId);
                    }
                }
                // content description
                icon.setContentDescription(context.getString(identity.signedIn ? R$string.sidebar_accessibility_identity_picture
                        : R$string.sidebar_accessibility_identity_picture_signed_out));
            }
        }
    }

    @Override
    public int getCount() {
        // A null menu yields an empty list instead of an error.
        return (menu != null) ? menu.getItemCount() : 0;
    }

    /**
     * A convenience method to get the node at the given position in the adapter.
     *
     * @param position The position of the node.
     * @return The node at the given position.
     */
    public final SidebarNode getNode(int position) {
        // Positions are passed straight to the menu, which decides how out-of-range values are
        // handled.
        if (menu != null) {
            return menu.getNodeAt(position);
        }
        throw new IllegalStateException("No menu is set");
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the node when it is a menu item, custom item or section header. Any
        // other node kind falls back to its position. Example: a menu item with itemId 42 at
        // position 3 gives 42.
        SidebarNode node = getNode(position);
        if (node instanceof SidebarMenuItem) {
            return ((SidebarMenuItem) node).itemId;
        }

        if (node instanceof CustomMenuItem) {
            return ((CustomMenuItem) node).getItemId();
        }

        if (node instanceof SidebarMenuSectionHeader) {
            return ((SidebarMenuSectionHeader) node).id;
        }

        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because some section headers can be disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        SidebarNode node = getNode(position);
        // A header is enabled only when marked selectable. Every other node is enabled.
        if (node instanceof SidebarMenuSectionHeader) {
            return ((SidebarMenuSectionHeader) node).selectable;
        }
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one more than the largest type getItemViewType returns, which is 6.
        // BaseAdapter expects types in the range 0 to count minus one.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters here. Custom items and headers are classified first, then non-expandable
        // children of expandable items, and only then the identity and search positions.
        SidebarNode node = menu.getNodeAt(position);
        if (node instanceof CustomMenuItem) {
            return 5;
        } else if (node instanceof SidebarMenuSectionHeader) {
            return 2;
        }
        SidebarMenuItem item = (SidebarMenuItem) node;
        // A child that is itself expandable falls through and is classified as a normal item, or
        // as identity or search by position.
        if (item.hasExpandableParent() && !item.expandable) {
            return 4;
        }
        // Example with identity and search present: position 0 gives 1 if the subtitle is
        // non-empty, else 0. Position 1 gives 6, and later plain items give 3.
        if (position == 0 && menu.identity != null) {
            final boolean subtitleAvailable = !Util.isEmpty(menu.identity.subtitle);
            // identity is always at the beginning
            return subtitleAvailable ? 1 : 0;
        }
        // Without an identity, the search item takes position 0. Example: with search but no
        // identity, position 0 gives 6 and position 1 gives 3.
        if (position == 0 && menu.identity == null && menu.search != null) {
            return 6;
        }

        if (position == 1 && menu.identity != null && menu.search != null) {
            return 6;
        }
        return 3;
    }
}
