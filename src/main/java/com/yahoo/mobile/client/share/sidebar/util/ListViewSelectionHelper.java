package com.yahoo.mobile.client.share.sidebar.util;

import android.widget.ListView;

/**
 * The checked (selected) row of the menu's lists.
 */
public final class ListViewSelectionHelper {

    private ListViewSelectionHelper() {
    }

    /** Checks the row; a negative position (no row) leaves the list as it is. */
    public static void setItemChecked(ListView listView, int position) {
        if (position >= 0) {
            listView.setItemChecked(position, true);
        }
    }

    public static void clearItemChecked(ListView listView) {
        listView.clearChoices();
        listView.requestLayout();
    }
}
