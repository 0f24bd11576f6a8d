package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A section of the sidebar: an optional header row, then its items. A section whose collapseIndex
 * is set shows that many items and a "show more" row; expanded, it shows all of them and a
 * "show less" row. The rows are counted here in the order SidebarMenu.getNodeAt walks them.
 */
public class SidebarMenuSection extends SidebarNode {

    public int id;
    public String key;
    public String title;
    public final List<SidebarMenuItem> items = new ArrayList<SidebarMenuItem>();
    /** Sections are ordered by ascending rank; 0 means unset (see SidebarMenu.addSection). */
    public int sortRank;
    /** A tap on the header toggles expanded. */
    public boolean collapsible;
    /** Shows all items and the "show less" row; otherwise the first collapseIndex items. */
    public boolean expanded;
    /** Only the header row shows. */
    public boolean flat;
    /** How many items show before the "show more" row; -1 for no such row. */
    public int collapseIndex = -1;
    public final SidebarMenuSectionHeader header = new SidebarMenuSectionHeader(this);
    /** The "show more" / "show less" row, made by prepareToggleItem() on first use. */
    public SidebarMenuShowItem toggleItem;
    public SidebarMenu menu;

    public SidebarMenuSection(SidebarNode parent) {
        super(parent);
    }

    @Override
    public List<? extends SidebarNode> getChildren() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public void attachMenu(SidebarMenu menu) {
        this.menu = menu;
        for (SidebarMenuItem item : items) {
            item.attachMenu(menu);
        }
        if (toggleItem != null) {
            toggleItem.attachMenu(menu);
        }
    }

    public boolean hasHeader() {
        return !Util.isEmpty(title);
    }

    /**
     * Adds the item after the items of the same or a lower rank.
     */
    public void addItem(SidebarMenuItem item) {
        int position = items.size();
        while (position > 0 && items.get(position - 1).rank > item.rank) {
            position--;
        }
        items.add(position, item);
        item.setParent(this);
        item.attachMenu(menu);
    }

    /**
     * Removes the first item, or item below one, that has this id.
     */
    public boolean removeItemById(int itemId) {
        for (SidebarMenuItem item : items) {
            if (item.getItemId() == itemId) {
                item.setParent(null);
                items.remove(item);
                return true;
            }
            if (item.removeItemById(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** Shows the first count items, the others behind the "show more" row. */
    public void trimItems(int count) {
        collapseIndex = count;
    }

    /**
     * Readies the "show more" / "show less" row: made on first use, it holds the items past
     * collapseIndex, the ones it shows and hides.
     */
    public void prepareToggleItem() {
        if (toggleItem == null) {
            toggleItem = new SidebarMenuShowItem(this);
            toggleItem.attachMenu(menu);
        }
        toggleItem.moreItems.clear();
        if (collapseIndex >= 0 && collapseIndex < items.size()) {
            toggleItem.moreItems.addAll(items.subList(collapseIndex, items.size()));
        }
    }

    /** Whether the "show more" / "show less" row follows the given number of items. */
    private boolean toggleAfter(int passed) {
        return collapseIndex >= 0 && (expanded ? passed == items.size() : passed == collapseIndex);
    }

    /**
     * The header row, the rows of the items that show (an expanded item with its children), and
     * the "show more" / "show less" row.
     */
    public int getRowCount() {
        int rows = hasHeader() ? 1 : 0;
        if (flat) {
            return rows;
        }
        int passed = 0;
        for (SidebarMenuItem item : items) {
            rows += item.getRowCount();
            passed++;
            if (toggleAfter(passed)) {
                return rows + 1;
            }
        }
        return rows;
    }

    /** The row of the item within this section, counting the header row when asked; -1 if hidden. */
    public int getItemPosition(SidebarMenuItem item, boolean withHeader) {
        return findRow(item, 0, withHeader);
    }

    /** The row within this section of the item with this id, header row counted; -1 if none. */
    public int getPositionForId(int itemId) {
        return findRow(null, itemId, true);
    }

    private int findRow(SidebarMenuItem target, int itemId, boolean withHeader) {
        int row = withHeader && hasHeader() ? 1 : 0;
        if (flat) {
            return -1;
        }
        int passed = 0;
        for (SidebarMenuItem item : items) {
            SidebarMenuItem found = target != null ? target : findById(item, itemId);
            if (found == item) {
                return row;
            }
            int below = found != null ? item.getVisibleIndex(found) : -1;
            if (below >= 0) {
                return row + 1 + below;
            }
            row += item.getRowCount();
            passed++;
            if (toggleAfter(passed)) {
                boolean toggle = toggleItem != null
                        && (target != null ? toggleItem == target : toggleItem.getItemId() == itemId);
                return toggle ? row : -1;
            }
        }
        return -1;
    }

    private static SidebarMenuItem findById(SidebarMenuItem item, int itemId) {
        if (item.getItemId() == itemId) {
            return item;
        }
        for (SidebarMenuItem child : item.children) {
            SidebarMenuItem found = findById(child, itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Index in items of the item with this id, -1 if none. */
    public int indexOfItem(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsItemId(int itemId) {
        for (SidebarMenuItem item : items) {
            if (item.containsItemId(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** The key under which this section's state is saved: its key, else its id, else its index. */
    public String getStateKey(int index) {
        if (!Util.isEmpty(key)) {
            return key;
        }
        return String.valueOf(id != 0 ? id : index);
    }

    /** Moves the item at from to to; false when either is not an item's index or they are equal. */
    public boolean moveItem(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return false;
        }
        items.add(to, items.remove(from));
        return true;
    }
}
