package com.yahoo.mobile.client.android.ecstore.ui;

import android.widget.ListAdapter;

/** A list adapter some of whose rows are headers that stay pinned while their section scrolls. */
public interface ECStickyHeaderListView$StickyHeaderListAdapter extends ListAdapter {
    boolean isStickyHeader(int position);
}
