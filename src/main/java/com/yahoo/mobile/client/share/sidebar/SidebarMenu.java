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

/**
 * Root of the sidebar tree. Flat rows run identity, search, then each section's rows in sortRank
 * order. The footer is returned by getChildren but is not counted in those rows.
 */
public class SidebarMenu extends SidebarNode {

    /**
     * Orders sections by ascending sortRank. The ranks are subtracted, so their difference must
     * fit in an int. The ranks set in this class (list sizes and 9999) meet that.
     */
    private static final Comparator<SidebarMenuSection> sectionOrder = new Comparator()
    {
        @Override
        public final int compare(final Object object, final Object object2) {
            return ((SidebarMenuSection)object).sortRank - ((SidebarMenuSection)object2).sortRank;
        }
    };
    public final List<SidebarMenuSection> sections = new ArrayList<SidebarMenuSection>();
    public SidebarFooter footer = new SidebarFooter(this);
    public boolean enabled = true;
    boolean visible = true;
    public SidebarIdentity identity = new SidebarIdentity(this);
    public SidebarMenuItem search;
    /** Whether the EYC task adds the apps section. */
    public boolean showApps = true;
    
    /**
     * Identity and search are built non-clickable. Search is attached to this menu so that its
     * tracking info can look up its position.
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
        // Builds a fresh list on each call, so callers may change it without touching sections.
        // Search is inserted at 0 first and identity at 0 after it, giving identity, search,
        // sections, footer.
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
     * Returns the first section with this id, or null when none matches.
     */
    public final SidebarMenuSection getSectionById(final int n) {
        for (final SidebarMenuSection sidebarMenuSection : this.sections) {
            if (sidebarMenuSection.id == n) {
                return sidebarMenuSection;
            }
        }
        return null;
    }
    
    /**
     * Sections are re-sorted after every add, so the list is always in rank order.
     */
    public final void addSection(final SidebarMenuSection sidebarMenuSection) {
        if (sidebarMenuSection == null) {
            throw new NullPointerException("Null section");
        }
        this.sections.add(sidebarMenuSection);
        sidebarMenuSection.setParent(this);
        sidebarMenuSection.attachMenu(this);
        // A sortRank of 0 means unset and becomes the list size after adding. For example, the
        // third section added gets rank 3.
        if (sidebarMenuSection.sortRank == 0) {
            sidebarMenuSection.sortRank = this.sections.size();
        }
        // Tools sections, found by id or by a key ending in "tools", are forced to 9999 so they
        // sort last.
        if (sidebarMenuSection.id == R$id.sidebar_section_tools || (!Util.isEmpty(sidebarMenuSection.key) && sidebarMenuSection.key.endsWith("tools"))) {
            sidebarMenuSection.sortRank = 9999;
        }
        sidebarMenuSection.attachMenu(this);
        // Collections.sort is stable, so equal ranks keep their insertion order.
        Collections.sort(this.sections, SidebarMenu.sectionOrder);
    }
    
    /**
     * Removes only the first section with this id and clears its parent. Returns that section, or
     * null when none matches. Iterator.remove lets the loop remove without a
     * ConcurrentModificationException.
     */
    public final SidebarMenuSection removeSectionById(final int n) {
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        while (iterator.hasNext()) {
            final SidebarMenuSection sidebarMenuSection = iterator.next();
            if (sidebarMenuSection.id == n) {
                sidebarMenuSection.setParent(null);
                iterator.remove();
                return sidebarMenuSection;
            }
        }
        return null;
    }
    
    /**
     * True when any section reports the id. Identity and search are not checked.
     */
    public final boolean containsItemId(final int n) {
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        boolean b;
        while (true) {
            b = false;
            if (!iterator.hasNext()) {
                break;
            }
            if (iterator.next().containsItemId(n)) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * An existing tools section is returned as is and the flags are ignored. Otherwise the flags
     * select, by index, the settings, help, send feedback, share and rate rows, so the array needs
     * at least five entries.
     */
    public final SidebarMenuSection ensureToolsSection(final Context context, final boolean[] array) {
        SidebarMenuSection sidebarMenuSection;
        if ((sidebarMenuSection = this.getSectionById(R$id.sidebar_section_tools)) == null) {
            sidebarMenuSection = new SidebarMenuSection(this);
            sidebarMenuSection.title = context.getString(R$string.sidebar_tools);
            sidebarMenuSection.id = R$id.sidebar_section_tools;
            sidebarMenuSection.sortRank = 9999;
            if (array[0]) {
                SidebarMenuItem sidebarMenuItem = new SidebarMenuItem((SidebarNode)sidebarMenuSection);
                sidebarMenuItem.iconAttr = R$styleable.SidebarTheme_sidebarSettingsIcon;
                sidebarMenuItem.setTitle(context.getString(R$string.sidebar_settings));
                sidebarMenuItem.key = "settings";
                sidebarMenuItem.setItemId(R$id.sidebar_item_settings);
                sidebarMenuItem.setClickable(false);
                sidebarMenuSection.addItem(sidebarMenuItem);
            }
            if (array[1]) {
                SidebarMenuItem sidebarMenuItem2 = new SidebarMenuItem((SidebarNode)sidebarMenuSection);
                sidebarMenuItem2.iconAttr = R$styleable.SidebarTheme_sidebarHelpIcon;
                sidebarMenuItem2.setTitle(context.getString(R$string.sidebar_help));
                sidebarMenuItem2.key = "help";
                sidebarMenuItem2.setItemId(R$id.sidebar_item_help);
                sidebarMenuItem2.setClickable(false);
                sidebarMenuSection.addItem(sidebarMenuItem2);
            }
            if (array[2]) {
                SidebarMenuItem sidebarMenuItem3 = new SidebarMenuItem((SidebarNode)sidebarMenuSection);
                sidebarMenuItem3.iconAttr = R$styleable.SidebarTheme_sidebarSendFeedbackIcon;
                sidebarMenuItem3.setTitle(context.getString(R$string.sidebar_send_feedback));
                sidebarMenuItem3.key = "send_feedback";
                sidebarMenuItem3.setItemId(R$id.sidebar_item_send_feedback);
                sidebarMenuItem3.setClickable(false);
                sidebarMenuSection.addItem(sidebarMenuItem3);
            }
            if (array[3]) {
                SidebarMenuItem sidebarMenuItem4 = new SidebarMenuItem((SidebarNode)sidebarMenuSection);
                sidebarMenuItem4.iconAttr = R$styleable.SidebarTheme_sidebarShareIcon;
                sidebarMenuItem4.setTitle(context.getString(R$string.sidebar_share_this_app));
                sidebarMenuItem4.key = "share_this_app";
                sidebarMenuItem4.setItemId(R$id.sidebar_item_share_this_app);
                sidebarMenuItem4.setClickable(false);
                sidebarMenuSection.addItem(sidebarMenuItem4);
            }
            if (array[4]) {
                SidebarMenuItem sidebarMenuItem5 = new SidebarMenuItem((SidebarNode)sidebarMenuSection);
                sidebarMenuItem5.iconAttr = R$styleable.SidebarTheme_sidebarRateIcon;
                sidebarMenuItem5.setTitle(context.getString(R$string.sidebar_rate_this_app));
                sidebarMenuItem5.key = "rate_this_app";
                sidebarMenuItem5.setItemId(R$id.sidebar_item_rate_this_app);
                sidebarMenuItem5.setClickable(false);
                sidebarMenuSection.addItem(sidebarMenuItem5);
            }
            this.addSystemStatusRow(context);
            // The new section joins the menu only if it received at least one row. With every flag
            // false it is returned without being added.
            if (!((List<SidebarMenuItem>)Collections.unmodifiableList((List<? extends SidebarMenuItem>)sidebarMenuSection.items)).isEmpty()) {
                this.addSection(sidebarMenuSection);
            }
        }
        return sidebarMenuSection;
    }
    
    /**
     * Adds the status row only when all of these hold: the partner name is null, blank or "yahoo";
     * the locale is exactly en_US; a tools section exists; and the manifest defines
     * system_status_application.
     */
    public final void addSystemStatusRow(final Context context) {
        final String string = context.getString(R$string.SB_PARTNER_NAME);
        if (string == null || "".equals(string.trim()) || "yahoo".equalsIgnoreCase(string.trim())) {
            final Locale locale = context.getResources().getConfiguration().locale;
            // Locale.toString gives language_COUNTRY, so a bare "en" or en_GB also skips the row.
            if (!"en_US".equals(locale.toString())) {
                Log.debug("SidebarMenu", "Do not display the system status row as the locale is not en_US : " + locale.toString());
                return;
            }
            final SidebarMenuSection toolsSection = this.getToolsSection();
            if (toolsSection != null) {
                final SidebarMenuItem sidebarMenuItem = new SidebarMenuItem((SidebarNode)toolsSection);
                sidebarMenuItem.setItemId(R$id.sidebar_item_system_status);
                sidebarMenuItem.iconAttr = R$styleable.SidebarTheme_sidebarSystemStatusIcon;
                sidebarMenuItem.setTitle(context.getResources().getString(R$string.sidebar_system_status));
                sidebarMenuItem.key = "system_status";
                String string2;
                try {
                    // 128 is PackageManager.GET_META_DATA. Without it, metaData comes back null.
                    final Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    if (metaData != null) {
                        string2 = metaData.getString("system_status_application");
                        Log.debug("SidebarMenu", "Found the meta-data for the system status application : " + string2);
                    } else {
                        Log.debug("SidebarMenu", "Can not find the meta-data for the system status");
                        string2 = null;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    Log.debug("SidebarMenu", "Can not build a system status url based on the application as the meta-data 'system_status_application' is not defined in the application manifest");
                    string2 = null;
                }
                if (string2 != null) {
                    // The meta-data value is appended directly to the base string, with no
                    // separator added.
                    final String string3 = context.getResources().getString(R$string.sidebar_system_status_url) + string2;
                    Log.debug("SidebarMenu", "The system status url is :" + string3);
                    sidebarMenuItem.statusUrl = string3;
                    sidebarMenuItem.setClickable(false);
                    toolsSection.addItem(sidebarMenuItem);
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
     * Row count for the adapter: one each for identity and search when present, plus every
     * section's rows. For example, both present with sections of 4 and 3 rows gives 9.
     */
    public final int getItemCount() {
        int n = 0;
        if (this.identity != null) {
            ++n;
        }
        int n2 = n;
        if (this.search != null) {
            n2 = n + 1;
        }
        int n3 = n2;
        for (Iterator<SidebarMenuSection> iterator = this.sections.iterator(); iterator.hasNext(); n3 = iterator.next().getRowCount() + n3) {}
        return n3;
    }
    
    /**
     * Maps a flat row to its node, in the same order as getItemCount. This is not a pure lookup:
     * it copies title and itemId into section headers, calls collapse() and resets the toggle
     * row's state. Rows past the end throw RuntimeException.
     */
    public final SidebarNode getNodeAt(final int n) {
        if (n == 0) {
            if (this.identity != null) {
                return this.identity;
            }
            if (this.search != null) {
                return this.search;
            }
        }
        // With both identity and search present, search sits at row 1.
        if (n == 1 && this.identity != null && this.search != null) {
            return this.search;
        }
        int n2 = 0;
        if (this.identity != null) {
            n2 = 1;
        }
        int n3 = n2;
        if (this.search != null) {
            n3 = n2 + 1;
        }
        for (final SidebarMenuSection sidebarMenuSection : this.sections) {
            final int n5 = sidebarMenuSection.getRowCount();
            // n3 is the first row of this section, and n6 is the offset inside it.
            if (n3 + n5 > n) {
                int n6 = n - n3;
                // The header takes the section's first row, so item offsets start one lower.
                if (sidebarMenuSection.hasHeader() && n6 == 0) {
                    sidebarMenuSection.header.title = sidebarMenuSection.title;
                    sidebarMenuSection.header.id = sidebarMenuSection.id;
                    return sidebarMenuSection.header;
                }
                if (sidebarMenuSection.hasHeader()) {
                    n6--;
                }
                // Flat sections resolve only their header row here. Any other offset reaches the
                // throw below.
                if (!sidebarMenuSection.flat) {
                    // n8 counts the items passed, n9 the rows they take up
                    int n8 = 0;
                    int n9 = 0;
                    for (final SidebarMenuItem sidebarMenuItem : sidebarMenuSection.items) {
                        final int rowCount = sidebarMenuItem.getRowCount();
                        if (n9 + rowCount > n6) {
                            int n10 = n6 - n9;
                            SidebarMenuItem sidebarMenuItem2 = sidebarMenuItem;
                            // walk down the expanded children until the remaining offset is used up
                            descend:
                            while (n10 != 0) {
                                // n11 starts at 1 to skip the parent's own row. For example, take
                                // children A (1 row) and B (3 rows) with n10 = 3. A covers offset
                                // 1 and B covers 2 to 4, so n10 becomes 1 and the search continues
                                // inside B, landing on B's first child.
                                int n11 = 1;
                                for (final SidebarMenuItem sidebarMenuItem3 : sidebarMenuItem2.children) {
                                    final int childRowCount = sidebarMenuItem3.getRowCount();
                                    if (n11 + childRowCount > n10) {
                                        n10 -= n11;
                                        sidebarMenuItem2 = sidebarMenuItem3;
                                        continue descend;
                                    }
                                    n11 += childRowCount;
                                }
                                // Reached when the offset lies past the rows of this item's
                                // children.
                                throw new RuntimeException("failed to find item " + n10);
                            }
                            return sidebarMenuItem2;
                        }
                        n9 += rowCount;
                        final int n7 = n8 + 1;
                        // A collapsed section shows collapseIndex items and then its toggle row.
                        // Once that many items are passed without a match, the row is the toggle.
                        if (!sidebarMenuSection.expanded && n7 == sidebarMenuSection.collapseIndex) {
                            sidebarMenuSection.collapse();
                            // A COLLAPSING toggle is left as is, so its state is not overwritten
                            // mid-animation. Otherwise it is reset to "show more" and marked
                            // COLLAPSED.
                            if (sidebarMenuSection.toggleItem.state != SidebarMenuItem.UIState.COLLAPSING) {
                                sidebarMenuSection.toggleItem.resetToShowMore();
                                sidebarMenuSection.toggleItem.state = SidebarMenuItem.UIState.COLLAPSED;
                            }
                            return sidebarMenuSection.toggleItem;
                        }
                        // An expanded section ends with the toggle after its last item. The toggle
                        // is set to "show less" unless it is EXPANDING.
                        if (sidebarMenuSection.expanded && n7 == sidebarMenuSection.items.size()) {
                            sidebarMenuSection.collapse();
                            if (sidebarMenuSection.toggleItem.state != SidebarMenuItem.UIState.EXPANDING) {
                                sidebarMenuSection.toggleItem.setItemId(R$id.sidebar_item_show_less);
                                sidebarMenuSection.toggleItem.key = "show_less";
                                sidebarMenuSection.toggleItem.state = SidebarMenuItem.UIState.EXPANDED;
                            }
                            return sidebarMenuSection.toggleItem;
                        }
                        n8 = n7;
                    }
                }
                throw new RuntimeException("failed to find item " + n6);
            }
            n3 += n5;
        }
        throw new RuntimeException("Failed to find item " + n);
    }
    
    /**
     * Index in the getChildren order, counting identity and search. For example, with both present
     * the first section is 2. Returns -1 for null or for a section not in this menu.
     */
    public final int getSectionIndex(final SidebarMenuSection sidebarMenuSection) {
        if (sidebarMenuSection == null) {
            return -1;
        }
        int n = 0;
        if (this.identity != null) {
            n = 1;
        }
        int n2 = n;
        if (this.search != null) {
            n2 = n + 1;
        }
        for (final SidebarMenuSection sidebarMenuSection2 : this.sections) {
            if (sidebarMenuSection2 == sidebarMenuSection) {
                return n2;
            }
            ++n2;
        }
        return -1;
    }
    
    /**
     * Search is always 0. Any other item takes the first non-negative position a section reports,
     * or -1.
     */
    final int getItemPosition(final SidebarMenuItem sidebarMenuItem) {
        if (sidebarMenuItem == this.search) {
            return 0;
        }
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        int n3;
        do {
            if (!iterator.hasNext()) {
                return -1;
            }
            n3 = iterator.next().getItemPosition(sidebarMenuItem, false);
        } while (n3 < 0);
        return n3;
    }
    
    /**
     * The offset counts section rows only, not identity or search. Returns -1 when the section is
     * not in this menu.
     */
    public final int getSectionOffset(final SidebarMenuSection sidebarMenuSection) {
        int n = 0;
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        while (iterator.hasNext()) {
            final SidebarMenuSection sidebarMenuSection2 = iterator.next();
            if (sidebarMenuSection2 == sidebarMenuSection) {
                return n;
            }
            n += sidebarMenuSection2.getRowCount();
        }
        return -1;
    }
    
    /**
     * Gives the flat row for an id, in getNodeAt order. For example: identity and search present,
     * first section of 5 rows, and the id at offset 2 in the second section gives 2 + 5 + 2 = 9.
     * Returns -1 when no node has the id.
     */
    public final int getPositionForId(final int n) {
        final SidebarMenuItem[] array = { this.identity, this.search };
        final int length = array.length;
        int i = 0;
        int n2 = 0;
        while (i < length) {
            final SidebarMenuItem sidebarMenuItem = array[i];
            int n3;
            if (sidebarMenuItem != null) {
                if (sidebarMenuItem.getItemId() == n) {
                    n3 = n2;
                    return n3;
                }
                ++n2;
            }
            ++i;
        }
        final Iterator<SidebarMenuSection> iterator = this.sections.iterator();
        int n4 = n2;
        int n3;
        while (true) {
            if (iterator.hasNext()) {
                final SidebarMenuSection sidebarMenuSection = iterator.next();
                final int positionForId = sidebarMenuSection.getPositionForId(n);
                if (positionForId >= 0) {
                    n3 = n4 + positionForId;
                    break;
                }
                n4 += sidebarMenuSection.getRowCount();
            }
            else {
                n3 = -1;
                break;
            }
        }
        return n3;
    }

    /**
     * The flat row of the section's first row, -1 when the section is not in this menu.
     */
    public final int getSectionPosition(final SidebarMenuSection sidebarMenuSection) {
        final int offset = this.getSectionOffset(sidebarMenuSection);
        if (offset < 0) {
            return -1;
        }
        return offset + (this.identity != null ? 1 : 0) + (this.search != null ? 1 : 0);
    }

    /**
     * Removes the first item, in section order, that has this id.
     */
    public final void removeMenuItem(final int n) {
        for (final SidebarMenuSection sidebarMenuSection : this.sections) {
            if (sidebarMenuSection.removeItemById(n)) {
                return;
            }
        }
    }

    /**
     * Forgets the checked children that collapsing their items unchecked, so that expanding them
     * again checks nothing.
     */
    public final void clearSelection() {
        for (final SidebarMenuSection sidebarMenuSection : this.sections) {
            for (final SidebarMenuItem sidebarMenuItem : sidebarMenuSection.items) {
                sidebarMenuItem.resetMove();
            }
        }
    }

    /**
     * The root answers -3 whatever the positions.
     */
    @Override
    public final int resolveMove(int from, int to) {
        return -3;
    }
}
