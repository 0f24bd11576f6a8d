package com.yahoo.mobile.client.share.sidebar;

import static org.junit.Assert.assertEquals;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(ECStoreTestRunner.class)
public class SidebarRowsTest {

    private static SidebarMenuItem item(SidebarNode parent, String title, int id) {
        SidebarMenuItem item = new SidebarMenuItem(parent);
        item.title = title;
        item.setItemId(id);
        return item;
    }

    /** Each row as the adapter gets it, checked against the position the menu gives its id. */
    private static String rows(SidebarMenu menu) {
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < menu.getItemCount(); row++) {
            SidebarNode node = menu.getNodeAt(row);
            if (node instanceof SidebarMenuItem) {
                SidebarMenuItem item = (SidebarMenuItem) node;
                assertEquals(item.key + item.title, row, menu.getPositionForId(item.getItemId()));
                rows.add(item instanceof SidebarMenuShowItem ? item.key : item.title);
            } else {
                rows.add("[" + ((SidebarMenuSectionHeader) node).title + "]");
            }
        }
        return rows.toString();
    }

    /**
     * The rows the sections count agree with the nodes the menu walks to: a trimmed section shows
     * its first items and "show more", expanded all of them and "show less", an expanded item
     * its children.
     */
    @Test
    public void sectionRowsAgreeWithTheNodesWalked() {
        SidebarMenu menu = new SidebarMenu();
        menu.identity = null;
        SidebarMenuSection apps = new SidebarMenuSection(menu);
        apps.title = "Apps";
        for (int i = 1; i <= 4; i++) {
            apps.addItem(item(apps, "App" + i, i));
        }
        menu.addSection(apps);
        SidebarMenuSection tools = new SidebarMenuSection(menu);
        tools.title = "Tools";
        SidebarMenuItem more = item(tools, "More", 10);
        more.addChild(item(more, "Sub1", 11));
        more.addChild(item(more, "Sub2", 12));
        tools.addItem(more);
        tools.addItem(item(tools, "Last", 13));
        menu.addSection(tools);
        menu.search.title = "Search";

        apps.trimItems(2);
        assertEquals("[Search, [Apps], App1, App2, show_more, [Tools], More, Last]", rows(menu));

        apps.expanded = true;
        more.setExpandable(true);
        more.state = SidebarMenuItem.UIState.EXPANDED;
        assertEquals("[Search, [Apps], App1, App2, App3, App4, show_less, [Tools], More, Sub1, Sub2, Last]", rows(menu));
    }
}
