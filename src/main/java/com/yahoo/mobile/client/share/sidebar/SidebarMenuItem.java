/*
 * Represents one sidebar row, with display data, an expansion state, a link to its menu and
 * optional nested child items. Its row span comes from getRowCount, which counts children only
 * while the item is expandable and EXPANDED. getVisibleIndex, SidebarMenu.getNodeAt and
 * resolveMove all build on that span. attachMenu and addChild pass the menu reference down the
 * tree, and the id-based setters and removeItemById search depth-first and stop at the first
 * match. Parceling carries only some display fields, not children, parent or state.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.sidebar.util.Analytics$ItemTrackingInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SidebarMenuItem extends SidebarNode implements Parcelable {
    
    private static final String LOG_TAG = "SidebarMenuItem";

    /**
     * The owning menu, set through attachMenu and passed on to children. It is null until
     * attached, and tracking positions then come back as -1.
     */
    private SidebarMenu menu;
    public int itemId;
    protected Drawable icon;
    
    public Drawable badgeDrawable;
    public String tag;
    public String key;
    public String title;
    public String subtitle;
    public String packageName;
    public String url;
    public int rank;
    protected boolean hidden;
    public boolean selectable;
    public String logoUrl;
    /**
     * -1 means no resource is set; writeToParcel then writes the icon's bitmap when the icon is a
     * BitmapDrawable.
     */
    protected int iconResId = -1;
    public int iconAttr = -1;
    public int badgeResId = -1;
    public final List<SidebarMenuItem> children = new ArrayList<SidebarMenuItem>();
    public boolean expandable = false;
    public boolean clickable = true;
    public int layoutId = -1;
    /**
     * Only EXPANDED makes getRowCount include children. EXPANDING and COLLAPSING are in-between
     * states, and getNodeAt does not reset a toggle row that is in one of them.
     */
    public UIState state = UIState.COLLAPSED;
    public boolean animate = true;
    /** Rows between this item and the checked child that collapsing it unchecked; -1 if none. */
    public int pendingMoveOffset = -1;
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. The rebuilt item has no parent,
     * menu, children or itemId.
     */
    public static final Parcelable.Creator<SidebarMenuItem> CREATOR =  
        new Creator<SidebarMenuItem>() {
        
        @Override
        public SidebarMenuItem createFromParcel(final Parcel in) {
            final SidebarMenuItem item = new SidebarMenuItem(null);
            item.setTitle(in.readString());
            item.setIconIndex(in.readInt());
            
            final Bitmap iconBitmap = in.readParcelable(this.getClass().getClassLoader());
            if (iconBitmap != null) {
                item.setIconDrawable(new BitmapDrawable(iconBitmap));
            }
            
            item.packageName = in.readString();
            // Goes through setLogoUrl, so a logo URL that is null or not http or https is dropped
            // with a warning instead of being stored.
            item.setLogoUrl(in.readString());
            item.subtitle = in.readString();
            item.key = in.readString();
            return item;
        }
        
        @Override
        public SidebarMenuItem[] newArray(final int size) {
            return new SidebarMenuItem[size];
        }
    };
    
    public SidebarMenuItem(SidebarNode parent) {
        super(parent);
    }
    
    /**
     * Creates a new {@link SidebarMenuItem}
     * @deprecated Use the constructor taking a parent node.
     */
    @Deprecated
    public SidebarMenuItem() {
    }
    
    public final int getItemId() {
        return itemId;
    }
    
    public final void setItemId(final int itemId) {
        this.itemId = itemId;
    }
    
    public final String getTitle() {
        return title;
    }
    
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    public final void setKey(final String key) {
        this.key = key;
    }
    
    public final void setIconResId(final int iconResId) {
        this.iconResId = iconResId;
    }
    
    public final void setIcon(final Drawable icon) {
        this.icon = icon;
    }
    
    public final void setLogoUrl(final String logoUrl) {
        // Keeps only http or https URLs. Any other value, including null, is logged and the
        // previous logoUrl stays.
        if (logoUrl != null && (URLUtil.isHttpUrl(logoUrl) || URLUtil.isHttpsUrl(logoUrl))) {
            this.logoUrl = logoUrl;
            return;
        }
        Log.w(LOG_TAG, "Invalid logo URL: " + logoUrl);
    }
    
    /**
     * The child gets this item's current menu, which is null if this item is not attached yet; a
     * later attachMenu on an ancestor fills it in.
     */
    public final void addChild(final SidebarMenuItem child) {
        this.children.add(child);
        child.attachMenu(this.menu);
        child.setParent(this);
    }
    
    /**
     * Searches the children depth-first but never matches this item itself. The removal inside the
     * for-each is followed at once by return, so iteration never continues after the list changes.
     */
    public final boolean removeItemById(final int id) {
        for (final SidebarMenuItem child : this.children) {
            if (child.getItemId() == id) {
                child.setParent(null);
                this.children.remove(child);
                return true;
            }
            if (child.removeItemById(id)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Counts direct children only while EXPANDED, without their own expanded rows.
     */
    public final int getVisibleChildCount() {
        return (this.state != UIState.EXPANDED) ? 0 : this.children.size();
    }
    
    /**
     * Gives the item's row offset below this item, with 0 as the first child's row. A match inside
     * a child adds 1 for that child's own row plus the nested index: with children A (1 row) and
     * B, B's first child is at 1 + 1 + 0 = 2. Returns -1 unless this item is EXPANDED and the item
     * is found.
     */
    public final int getVisibleIndex(final SidebarMenuItem item) {
        if (this.state != UIState.EXPANDED) {
            return -1;
        }
        int index = 0;
        for (final SidebarMenuItem child : this.children) {
            if (child == item) {
                return index;
            }
            final int visibleIndex = child.getVisibleIndex(item);
            if (visibleIndex >= 0) {
                return index + 1 + visibleIndex;
            }
            index += child.getRowCount();
        }
        return -1;
    }
    
    public final void resetMove() {
        pendingMoveOffset = -1;
    }

    /**
     * True when this item or an item below it has the id.
     */
    public final boolean containsItemId(final int id) {
        if (this.itemId == id) {
            return true;
        }
        for (final SidebarMenuItem child : this.children) {
            if (child.containsItemId(id)) {
                return true;
            }
        }
        return false;
    }

    public final void setExpandable(final boolean expandable) {
        this.expandable = expandable;
    }
    
    public final void setClickable(final boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * One row for the item itself, plus each child's rows recursively, but only when the item is
     * expandable and EXPANDED. An expanded item with two leaf children spans 3 rows.
     */
    public final int getRowCount() {
        int count = 1;
        if (this.expandable && this.state == UIState.EXPANDED) {
            final Iterator<SidebarMenuItem> iterator = this.children.iterator();
            while (iterator.hasNext()) {
                count += iterator.next().getRowCount();
            }
        }
        return count;
    }

    /**
     * Builds a dotted path of tracking names from the topmost item ancestor down: a parent key
     * "news" and an own key "sports" give "news.sports" with level 1. level counts item ancestors
     * only, since the walk stops at a section.
     */
    public final Analytics$ItemTrackingInfo getTrackingInfo() {
        final StringBuilder sb = new StringBuilder(getTrackingName(this));
        int level = 0;
        for (SidebarMenuItem ancestor = this.getParentItem(); ancestor != null; ancestor = ancestor.getParentItem(), ++level) {
            sb.insert(0, ".");
            sb.insert(0, getTrackingName(ancestor));
        }
        final Analytics$ItemTrackingInfo trackingInfo = new Analytics$ItemTrackingInfo();
        trackingInfo.appName = sb.toString();
        int itemPosition;
        if (this.menu != null) {
            itemPosition = this.menu.getItemPosition(this);
        }
        else {
            itemPosition = -1;
        }
        trackingInfo.position = itemPosition;
        int sectionIndex;
        // The search row's section value is its flat row: 1 after identity, 0 without it, and -1
        // if there is no menu or search item.
        if (this.itemId == R$id.sidebar_search) {
            if (this.menu != null && this.menu.search != null) {
                if (this.menu.identity != null) {
                    sectionIndex = 1;
                }
                else {
                    sectionIndex = 0;
                }
            }
            else {
                sectionIndex = -1;
            }
        }
        else {
            if (this.menu != null) {
                // Other items report the index of their enclosing section from
                // SidebarMenu.getSectionIndex.
                sectionIndex = this.menu.getSectionIndex(this.getParentSection());
            }
            else {
                sectionIndex = -1;
            }
        }
        trackingInfo.section = sectionIndex;
        trackingInfo.level = level;
        return trackingInfo;
    }
    
    /**
     * Uses the key when it has non-space content and falls back to the title otherwise.
     */
    private static String getTrackingName(final SidebarMenuItem item) {
        final String key = item.key;
        String name;
        if (key != null && key.trim().length() > 0) {
            name = item.key;
        }
        else {
            name = item.title;
        }
        return name;
    }
    
    /**
     * Null when the parent is a section or any other node that is not an item.
     */
    public final SidebarMenuItem getParentItem() {
        return (SidebarMenuItem)((this.parent instanceof SidebarMenuItem) ? this.parent : null);
    }
    
    public final SidebarMenuSection getParentSection() {
        SidebarNode parent = this.parent;
        // Walks up through nested items to the nearest section; returns null when none is above.
        while (parent != null && !(parent instanceof SidebarMenuSection)) {
            parent = parent.parent;
        }
        return (SidebarMenuSection)parent;
    }
    
    public final boolean hasExpandableParent() {
        final SidebarMenuItem parentItem = this.getParentItem();
        return parentItem != null && parentItem.expandable;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Field order must match CREATOR. A bitmap is written only when iconResId is -1 and the icon
     * is a BitmapDrawable; otherwise null is written in its place.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(this.getTitle());
        parcel.writeInt(this.iconResId);
        Bitmap bitmap = null;
        if (this.iconResId == -1 && this.icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)icon).getBitmap();
        }
        parcel.writeParcelable(bitmap, flags);
        parcel.writeString(this.packageName);
        parcel.writeString(this.logoUrl);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.key);
    }
    
    /**
     * Searches depth-first, sets only the first matching item and stops. Returns true when found.
     * setBadgeById and setBadgeResById use the same search.
     */
    public final boolean setSubtitleById(final int id, final String subtitle) {
        boolean found = false;
        if (this.getItemId() == id) {
            this.subtitle = subtitle;
            found = true;
        }
        else if (this.children.size() > 0) {
            final Iterator<SidebarMenuItem> iterator = this.children.iterator();
            SidebarMenuItem child;
            // found is reset on each pass so that running out of children returns false. The loop
            // stops at the first child whose own search succeeds.
            do {
                found = false;
                if (!iterator.hasNext()) {
                    return found;
                }
                child = iterator.next();
            } while (!child.setSubtitleById(id, subtitle));
            found = true;
        }
        return found;
    }
    
    public final boolean setBadgeById(final int id, final Drawable badgeDrawable) {
        boolean found = false;
        if (this.getItemId() == id) {
            this.badgeDrawable = badgeDrawable;
            found = true;
        }
        else if (this.children.size() > 0) {
            final Iterator<SidebarMenuItem> iterator = this.children.iterator();
            SidebarMenuItem child;
            do {
                found = false;
                if (!iterator.hasNext()) {
                    return found;
                }
                child = iterator.next();
            } while (!child.setBadgeById(id, badgeDrawable));
            found = true;
        }
        return found;
    }
    
    public final boolean setBadgeResById(final int id, final int badgeResId) {
        boolean found = false;
        if (this.getItemId() == id) {
            this.badgeResId = badgeResId;
            found = true;
        }
        else if (this.children.size() > 0) {
            final Iterator<SidebarMenuItem> iterator = this.children.iterator();
            SidebarMenuItem child;
            do {
                found = false;
                if (!iterator.hasNext()) {
                    return found;
                }
                child = iterator.next();
            } while (!child.setBadgeResById(id, badgeResId));
            found = true;
        }
        return found;
    }
    
    /**
     * Sets the menu on this item and, recursively, on every descendant.
     */
    public final void attachMenu(final SidebarMenu menu) {
        this.menu = menu;
        final Iterator<SidebarMenuItem> iterator = this.children.iterator();
        while (iterator.hasNext()) {
            iterator.next().attachMenu(this.menu);
        }
    }

    @Override
    public final List<? extends SidebarNode> getChildren() {
        return Collections.unmodifiableList(this.children);
    }
    
    public final int getIconResId() {
        return this.iconResId;
    }
    
    public final void setIconIndex(final int iconResId) {
        this.iconResId = iconResId;
    }
    
    public final Drawable getIcon() {
        return this.icon;
    }
    
    public final void setIconDrawable(final Drawable icon) {
        this.icon = icon;
    }
    
    public final void disableAnimation() {
        this.animate = false;
    }
    
    @Override
    public String toString() {
        return "Item: " + title;
    }

    /**
     * Expandable items with children shift a move between rows from and to by the child count,
     * depending on state. Example with three children: when EXPANDED, from 2 to 7 gives 4 because
     * 2 + 3 < 7. From 2 to 4 stores pendingMoveOffset 2 and returns -1. Once COLLAPSED, from 5 to
     * 3 returns 5 + 2 = 7 and clears the offset. Other expandable cases give -3.
     */
    @Override
    public int resolveMove(int from, int to) {
        int result = -1;
        if (expandable && !children.isEmpty()) {
            final int childCount = children.size();
            // The else branch covers EXPANDING and COLLAPSED, so the inner test below always holds
            // when it is reached.
            if (state != UIState.EXPANDING && state != UIState.COLLAPSED) {
                if (state == UIState.COLLAPSING || state == UIState.EXPANDED) {
                    if (from + childCount < to) {
                        return to - childCount;
                    }
                    if (from < to) {
                        // remembered until the item is collapsed again
                        pendingMoveOffset = to - from;
                        return result;
                    }
                }
            }
            else {
                // On the collapsed side, a forward move is pushed past the hidden children.
                if (from < to) {
                    return to + childCount;
                }
                if (pendingMoveOffset != -1) {
                    result = pendingMoveOffset + from;
                    resetMove();
                    return result;
                }
            }
            result = -3;
        }
        else if (clickable) {
            result = -2;
        }
        else if (menu == null || !menu.visible) {
            result = -3;
        }
        return result;
    }

    /**
     * EXPANDING and COLLAPSING mark transitions. resolveMove groups COLLAPSING with EXPANDED and
     * EXPANDING with COLLAPSED.
     */
    public enum UIState {
        EXPANDING,
        EXPANDED,
        COLLAPSING,
        COLLAPSED
    }
}
