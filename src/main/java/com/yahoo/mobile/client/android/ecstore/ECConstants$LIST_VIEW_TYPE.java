package com.yahoo.mobile.client.android.ecstore;

/** How product lists are shown; stored by index. */
public enum ECConstants$LIST_VIEW_TYPE {
    LIST_VIEW_TYPE_SMALL, LIST_VIEW_TYPE_LARGE, LIST_VIEW_TYPE_GRID;

    /** The type at an index; an index out of range gives the first. */
    public static ECConstants$LIST_VIEW_TYPE fromIndex(int index) {
        ECConstants$LIST_VIEW_TYPE[] all = values();
        return index >= 0 && index < all.length ? all[index] : all[0];
    }
}
