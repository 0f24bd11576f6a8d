// Stand-in for Android-PullToRefresh's EmptyViewMethodAccessor (the fork is not served).
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/** Lets the wrapper hand an empty view to the wrapped AdapterView's own setEmptyView. */
public interface EmptyViewMethodAccessor {
    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
