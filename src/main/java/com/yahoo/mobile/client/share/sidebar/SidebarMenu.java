/*
 * Models a sidebar as a tree and flattens it into numbered rows for display. The row order is the
 * identity node if set, then the search item if set, then each section's rows in sortRank order.
 * The footer is returned by getChildren but is never counted as a row. getItemCount, getNodeAt,
 * getPositionForId, getSectionPosition and getSectionIndex each rebuild this order on their own,
 * so a change to one must be made in the others too. Sections come in through addSection, which
 * sets their parent and menu and re-sorts the list; items read the menu back for their positions
 * and visibility.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SidebarMenu extends SidebarNode {

    /**
     * Orders sections by ascending sortRank. Collections.sort is stable, so sections of equal rank
     * keep the order they were added in.
     */
    private static final Comparator<SidebarMenuSection> sectionOrder = new Comparator<SidebarMenuSection>()
    {
        @Override
        public final int compare(final SidebarMenuSection first, final SidebarMenuSection second) {
            return first.sortRank - second.sortRank;
        }
    };
    /**
     * addSection keeps this list sorted. Adding to it directly skips the parent, menu and sorting
     * steps.
     */
    public final List<SidebarMenuSection> sections = new ArrayList<SidebarMenuSection>();
    public SidebarFooter footer = new SidebarFooter(this);
    public boolean enabled = true;
    /**
     * Package-private because SidebarMenuItem.resolveMove reads it when it picks a result for
     * items that are neither expandable nor clickable.
     */
    boolean visible = true;
    public SidebarIdentity identity = new SidebarIdentity(this);
    public SidebarMenuItem search;
    /** Whether the EYC task adds the apps section. */
    public boolean showApps = true;
    
    /**
     * Sets up the two fixed rows, neither of them clickable. The search item gets the key "search"
     * and the search icon attribute.
     */
    public SidebarMenu() {
        identity.setItemId(R$id.sidebar_identity);
        identity.setClickable(false);
        search = new SidebarMenuItem(this);
        search.setItemId(R$id.sidebar_search);
        search.setClickable(false);
        search.iconAttr = R$styleable.SidebarTheme_sidebarSearchIcon;
        search.setClickable(false);
        search.attachMenu(this);
        search.key = "search";
    }
    
    @Override
    public final List<? extends SidebarNode> getChildren() {
        // The copy lets the fixed rows be inserted without changing sections. Search and then
        // identity are inserted at index 0, which leaves identity first, search second, the
        // sections next and the footer last.
        final List<SidebarNode> list = new ArrayList<SidebarNode>(Collections.unmodifiableList(sections));
        if (search != null) {
            list.add(0, search);
        }
        if (identity != null) {
            list.add(0, identity);
        }
        if (footer != null) {
            list.add(footer);
        }
        return list;
    }
    
    /**
     * Linear scan that returns the first section with this id, or null; getToolsSection and
     * getAppsSection both rely on it.
     */
    public final SidebarMenuSection getSectionById(final int id) {
        for (final SidebarMenuSection section : this.sections) {
            if (section.id == id) {
                return section;
            }
        }
        return null;
    }
    
    public final void addSection(final SidebarMenuSection section) {
        if (section == null) {
            throw new NullPointerException("Null section");
        }
        // The section is appended before its rank is chosen, so a rank of 0 becomes the new list
        // size. For example, with two sections already present, the third gets rank 3 and sorts
        // after ranks 1 and 2.
        this.sections.add(section);
        section.setParent(this);
        section.attachMenu(this);
        if (section.sortRank == 0) {
            section.sortRank = this.sections.size();
        }
        // A tools section, matched by id or by a key ending in "tools", is forced to rank 9999
        // whatever rank it came with, so it sorts after sections of lower rank.
        if (section.id == R$id.sidebar_section_tools || (!Util.isEmpty(section.key) && section.key.endsWith("tools"))) {
            section.sortRank = 9999;
        }
        section.attachMenu(this);
        // Sorting on every add keeps sections in rank order, which every row-mapping method
        // assumes.
        Collections.sort(this.sections, SidebarMenu.sectionOrder);
    }
    
    /**
     * Clears the removed section's parent and removes it through the iterator, which allows the
     * list to change while it is being walked. Returns null when no section has the id.
     */
    public final SidebarMenuSection removeSectionById(final int id) {
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        while (iterator.hasNext()) {
            final SidebarMenuSection section = iterator.next();
            if (section.id == id) {
                section.setParent(null);
                iterator.remove();
                return section;
            }
        }
        return null;
    }
    
    /**
     * Asks each section in turn and stops at the first one that reports the id, so the result is
     * false only when no section contains it.
     */
    public final boolean containsItemId(final int itemId) {
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        boolean found;
        while (true) {
            found = false;
            if (!iterator.hasNext()) {
                break;
            }
            if (iterator.next().containsItemId(itemId)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * When a tools section already exists it is returned unchanged and flags are ignored.
     * Otherwise a new one is built with an optional row for each flag: index 0 settings, 1 help, 2
     * send feedback, 3 share this app, 4 rate this app. On that path flags needs at least five
     * entries.
     */
    public final SidebarMenuSection ensureToolsSection(final Context context, final boolean[] flags) {
        SidebarMenuSection section;
        if ((section = this.getSectionById(R$id.sidebar_section_tools)) == null) {
            section = new SidebarMenuSection(this);
            section.title = context.getString(R$string.sidebar_tools);
            section.id = R$id.sidebar_section_tools;
            section.sortRank = 9999;
            if (flags[0]) {
                SidebarMenuItem settingsItem = new SidebarMenuItem(section);
                settingsItem.iconAttr = R$styleable.SidebarTheme_sidebarSettingsIcon;
                settingsItem.setTitle(context.getString(R$string.sidebar_settings));
                settingsItem.key = "settings";
                settingsItem.setItemId(R$id.sidebar_item_settings);
                settingsItem.setClickable(false);
                section.addItem(settingsItem);
            }
            if (flags[1]) {
                SidebarMenuItem helpItem = new SidebarMenuItem(section);
                helpItem.iconAttr = R$styleable.SidebarTheme_sidebarHelpIcon;
                helpItem.setTitle(context.getString(R$string.sidebar_help));
                helpItem.key = "help";
                helpItem.setItemId(R$id.sidebar_item_help);
                helpItem.setClickable(false);
                section.addItem(helpItem);
            }
            if (flags[2]) {
                SidebarMenuItem feedbackItem = new SidebarMenuItem(section);
                feedbackItem.iconAttr = R$styleable.SidebarTheme_sidebarSendFeedbackIcon;
                feedbackItem.setTitle(context.getString(R$string.sidebar_send_feedback));
                feedbackItem.key = "send_feedback";
                feedbackItem.setItemId(R$id.sidebar_item_send_feedback);
                feedbackItem.setClickable(false);
                section.addItem(feedbackItem);
            }
            if (flags[3]) {
                SidebarMenuItem shareItem = new SidebarMenuItem(section);
                shareItem.iconAttr = R$styleable.SidebarTheme_sidebarShareIcon;
                shareItem.setTitle(context.getString(R$string.sidebar_share_this_app));
                shareItem.key = "share_this_app";
                shareItem.setItemId(R$id.sidebar_item_share_this_app);
                shareItem.setClickable(false);
                section.addItem(shareItem);
            }
            if (flags[4]) {
                SidebarMenuItem rateItem = new SidebarMenuItem(section);
                rateItem.iconAttr = R$styleable.SidebarTheme_sidebarRateIcon;
                rateItem.setTitle(context.getString(R$string.sidebar_rate_this_app));
                rateItem.key = "rate_this_app";
                rateItem.setItemId(R$id.sidebar_item_rate_this_app);
                rateItem.setClickable(false);
                section.addItem(rateItem);
            }
            this.addSystemStatusRow(context);
            // A new section is added to the menu only if it got at least one item. An empty one is
            // still returned but stays outside sections.
            if (!Collections.unmodifiableList(section.items).isEmpty()) {
                this.addSection(section);
            }
        }
        return section;
    }
    
    /**
     * Adds a system status row to the tools section only when four things hold. The partner name
     * resource is null, blank or equal to a fixed value ignoring case; the locale prints as
     * exactly en_US; a tools section is already in the menu; and the manifest meta-data holds
     * system_status_application.
     */
    public final void addSystemStatusRow(final Context context) {
        final String partnerName = context.getString(R$string.SB_PARTNER_NAME);
        if (partnerName == null || "".equals(partnerName.trim()) || "yahoo".equalsIgnoreCase(partnerName.trim())) {
            final Locale locale = context.getResources().getConfiguration().locale;
            // The test compares Locale.toString(), so the locale must match en_US exactly; en or
            // en_GB return here.
            if (!"en_US".equals(locale.toString())) {
                Log.debug("SidebarMenu", "Do not display the system status row as the locale is not en_US : " + locale.toString());
                return;
            }
            final SidebarMenuSection toolsSection = this.getToolsSection();
            if (toolsSection != null) {
                final SidebarMenuItem statusItem = new SidebarMenuItem(toolsSection);
                statusItem.setItemId(R$id.sidebar_item_system_status);
                statusItem.iconAttr = R$styleable.SidebarTheme_sidebarSystemStatusIcon;
                statusItem.setTitle(context.getResources().getString(R$string.sidebar_system_status));
                statusItem.key = "system_status";
                String statusApplication;
                try {
                    // Without PackageManager.GET_META_DATA, metaData comes back null.
                    final Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    if (metaData != null) {
                        statusApplication = metaData.getString("system_status_application");
                        Log.debug("SidebarMenu", "Found the meta-data for the system status application : " + statusApplication);
                    } else {
                        Log.debug("SidebarMenu", "Can not find the meta-data for the system status");
                        statusApplication = null;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    Log.debug("SidebarMenu", "Can not build a system status url based on the application as the meta-data 'system_status_application' is not defined in the application manifest");
                    statusApplication = null;
                }
                // When the meta-data value is missing, the item built above is dropped and the
                // tools section is left as it was.
                if (statusApplication != null) {
                    // The URL is the sidebar_system_status_url string with the meta-data value
                    // appended, so a value "abc" gives that string followed by "abc".
                    final String statusUrl = context.getResources().getString(R$string.sidebar_system_status_url) + statusApplication;
                    Log.debug("SidebarMenu", "The system status url is :" + statusUrl);
                    statusItem.url = statusUrl;
                    statusItem.setClickable(false);
                    toolsSection.addItem(statusItem);
                }
            }
        }
    }
    
    public final SidebarMenuSection getAppsSection() {
        return this.getSectionById(R$id.sidebar_section_apps);
    }
    
    public final SidebarMenuSection getToolsSection() {
        return this.getSectionById(R$id.sidebar_section_tools);
    }
    
    /**
     * Counts one row each for identity and search when they are present, then adds each section's
     * getRowCount; the footer adds nothing. With both fixed rows and sections of 4 and 3 rows, the
     * count is 9.
     */
    public final int getItemCount() {
        int identityRows = 0;
        if (this.identity != null) {
            ++identityRows;
        }
        int fixedRows = identityRows;
        if (this.search != null) {
            fixedRows = identityRows + 1;
        }
        int count = fixedRows;
        // The loop body is empty: the update clause adds the next section's row count on each
        // pass.
        for (Iterator<SidebarMenuSection> iterator = this.sections.iterator(); iterator.hasNext(); count = iterator.next().getRowCount() + count) {}
        return count;
    }
    
    /**
     * Maps a flat row to its node, in the same order as getItemCount. This is not a pure lookup:
     * it copies title and itemId into section headers, calls prepareToggleItem() and resets the toggle
     * row's state. Rows past the end throw RuntimeException.
     */
    public final SidebarNode getNodeAt(final int position) {
        // Row 0 is identity when present, otherwise search. Row 1 is search only when both exist,
        // which matches the fixed-row counting below.
        if (position == 0) {
            if (this.identity != null) {
                return this.identity;
            }
            if (this.search != null) {
                return this.search;
            }
        }
        if (position == 1 && this.identity != null && this.search != null) {
            return this.search;
        }
        int identityRows = 0;
        if (this.identity != null) {
            identityRows = 1;
        }
        // sectionStart begins after the 0, 1 or 2 fixed rows and grows by each section's row count
        // until it reaches the section that holds position.
        int sectionStart = identityRows;
        if (this.search != null) {
            sectionStart = identityRows + 1;
        }
        for (final SidebarMenuSection section : this.sections) {
            final int sectionRows = section.getRowCount();
            // sectionStart is the first row of this section, and offset is the offset inside it.
            if (sectionStart + sectionRows > position) {
                int offset = position - sectionStart;
                // Offset 0 of a section with a header is the header row. Its title and id are
                // copied from the section each time it is fetched.
                if (section.hasHeader() && offset == 0) {
                    section.header.title = section.title;
                    section.header.id = section.id;
                    return section.header;
                }
                // Past the header, offsets count from the first item row.
                if (section.hasHeader()) {
                    offset--;
                }
                if (!section.flat) {
                    // itemsPassed counts the items passed, rowsPassed the rows they take up
                    int itemsPassed = 0;
                    int rowsPassed = 0;
                    for (final SidebarMenuItem item : section.items) {
                        final int rowCount = item.getRowCount();
                        // The item whose row span covers offset holds the row. remaining is then
                        // the offset within that item, where 0 is the item's own row.
                        if (rowsPassed + rowCount > offset) {
                            int remaining = offset - rowsPassed;
                            SidebarMenuItem target = item;
                            // walk down the expanded children until the remaining offset is used up
                            descend:
                            while (remaining != 0) {
                                // childStart starts at 1 to skip the parent's own row. For
                                // example, take children A (1 row) and B (3 rows) with remaining
                                // = 3. A covers offset 1 and B covers 2 to 4, so remaining becomes
                                // 1 and the search continues inside B, landing on B's first child.
                                int childStart = 1;
                                for (final SidebarMenuItem child : target.children) {
                                    final int childRowCount = child.getRowCount();
                                    if (childStart + childRowCount > remaining) {
                                        // Subtracting childStart makes remaining relative to the
                                        // chosen child, where 0 means the child's own row; that
                                        // value ends the descent.
                                        remaining -= childStart;
                                        target = child;
                                        continue descend;
                                    }
                                    childStart += childRowCount;
                                }
                                // Reached only when the children's rows do not cover remaining.
                                throw new RuntimeException("failed to find item " + remaining);
                            }
                            return target;
                        }
                        rowsPassed += rowCount;
                        // itemNumber is the 1-based count of items passed so far. It is compared
                        // with collapseIndex and with the item total to place the toggle row.
                        final int itemNumber = itemsPassed + 1;
                        // In a collapsed section the toggle row follows item number collapseIndex.
                        // For example, with collapseIndex 3 and one-row items, offsets 0 to 2 are
                        // items and offset 3 returns the toggle.
                        if (!section.expanded && itemNumber == section.collapseIndex) {
                            section.prepareToggleItem();
                            // A toggle that is collapsing keeps its state so the running
                            // transition is not disturbed. Otherwise it is turned back into a
                            // show-more row in the COLLAPSED state.
                            if (section.toggleItem.state != SidebarMenuItem.UIState.COLLAPSING) {
                                section.toggleItem.resetToShowMore();
                                section.toggleItem.state = SidebarMenuItem.UIState.COLLAPSED;
                            }
                            return section.toggleItem;
                        }
                        // In an expanded section the toggle row follows the last item. It becomes
                        // a show-less row unless it is still EXPANDING.
                        if (section.expanded && itemNumber == section.items.size()) {
                            section.prepareToggleItem();
                            if (section.toggleItem.state != SidebarMenuItem.UIState.EXPANDING) {
                                section.toggleItem.setItemId(R$id.sidebar_item_show_less);
                                section.toggleItem.key = "show_less";
                                section.toggleItem.state = SidebarMenuItem.UIState.EXPANDED;
                            }
                            return section.toggleItem;
                        }
                        itemsPassed = itemNumber;
                    }
                }
                throw new RuntimeException("failed to find item " + offset);
            }
            // Skips a whole section whose rows all lie before position.
            sectionStart += sectionRows;
        }
        throw new RuntimeException("Failed to find item " + position);
    }
    
    /**
     * Returns the fixed-row count plus the section's index in sections, counting each section as
     * one whatever its row count. With identity and search set, the third section gets 4. Sections
     * are matched by reference, and a null or absent section gives -1.
     */
    public final int getSectionIndex(final SidebarMenuSection section) {
        if (section == null) {
            return -1;
        }
        int identityRows = 0;
        if (this.identity != null) {
            identityRows = 1;
        }
        int index = identityRows;
        if (this.search != null) {
            index = identityRows + 1;
        }
        for (final SidebarMenuSection candidate : this.sections) {
            if (candidate == section) {
                return index;
            }
            ++index;
        }
        return -1;
    }
    
    /**
     * The search item maps to 0. Any other item takes the first non-negative value a section
     * returns for it, used as is without adding fixed rows or earlier sections' rows; the result
     * is -1 when no section has the item.
     */
    final int getItemPosition(final SidebarMenuItem item) {
        if (item == this.search) {
            return 0;
        }
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        int position;
        do {
            if (!iterator.hasNext()) {
                return -1;
            }
            position = iterator.next().getItemPosition(item, false);
        } while (position < 0);
        return position;
    }
    
    /**
     * Sums the row counts of the sections before this one, so the result counts only section rows
     * and leaves out identity and search. Sections are compared by reference, and an absent one
     * gives -1.
     */
    public final int getSectionOffset(final SidebarMenuSection section) {
        int offset = 0;
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        while (iterator.hasNext()) {
            final SidebarMenuSection candidate = iterator.next();
            if (candidate == section) {
                return offset;
            }
            offset += candidate.getRowCount();
        }
        return -1;
    }
    
    /**
     * Checks identity and then search, counting a row only for one that is non-null, then adds
     * each section's local position to the rows before it. For example, with both fixed rows and a
     * first section of 5 rows, an id at local position 2 of the second section gives 2 + 5 + 2 =
     * 9.
     */
    public final int getPositionForId(final int id) {
        final SidebarMenuItem[] fixedItems = { this.identity, this.search };
        final int length = fixedItems.length;
        int i = 0;
        int row = 0;
        while (i < length) {
            final SidebarMenuItem fixedItem = fixedItems[i];
            if (fixedItem != null) {
                if (fixedItem.getItemId() == id) {
                    return row;
                }
                ++row;
            }
            ++i;
        }
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        int sectionStart = row;
        int position;
        while (true) {
            if (iterator.hasNext()) {
                final SidebarMenuSection section = iterator.next();
                final int positionForId = section.getPositionForId(id);
                if (positionForId >= 0) {
                    position = sectionStart + positionForId;
                    break;
                }
                sectionStart += section.getRowCount();
            }
            else {
                position = -1;
                break;
            }
        }
        return position;
    }

    /**
     * The flat row of the section's first row, -1 when the section is not in this menu.
     */
    public final int getSectionPosition(final SidebarMenuSection section) {
        final int offset = this.getSectionOffset(section);
        if (offset < 0) {
            return -1;
        }
        // Adds the fixed rows back: a section offset of 5 with identity and search both set gives
        // row 7.
        return offset + (this.identity != null ? 1 : 0) + (this.search != null ? 1 : 0);
    }

    /**
     * Removes the first item, in section order, that has this id.
     */
    public final void removeMenuItem(final int itemId) {
        // Stops at the first section that reports a removal, so later sections keep any items with
        // the same id.
        for (final SidebarMenuSection section : this.sections) {
            if (section.removeItemById(itemId)) {
                return;
            }
        }
    }

    /**
     * Forgets the checked children that collapsing their items unchecked, so that expanding them
     * again checks nothing.
     */
    public final void clearSelection() {
        // Resets only the top-level items of each section; nested children keep their
        // pendingMoveOffset.
        for (final SidebarMenuSection section : this.sections) {
            for (final SidebarMenuItem item : section.items) {
                item.resetMove();
            }
        }
    }

    @Override
    public final int resolveMove(int from, int to) {
        // The menu itself always returns -3; the override in SidebarMenuItem holds the branching
        // move logic.
        return -3;
    }
}
