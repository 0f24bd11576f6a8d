/*
 * Orders ShareEntry objects by ascending priority, so lower numbers come first when sorted.
 */
package com.yahoo.android.sharing;

import java.util.Comparator;

final class PriorityComparator implements Comparator<Object> {
    @Override
    public int compare(Object entry1, Object entry2) {
        return ((ShareEntry) entry1).priority
                - ((ShareEntry) entry2).priority;
    }
}
