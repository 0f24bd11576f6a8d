// Stand-in for the Android-PullToRefresh fork's OnRefreshListener (the fork is not served).
package com.handmark.pulltorefresh.library;

/** Told when the user has pulled a PullToRefreshBase far enough and let go. */
public interface OnRefreshListener {
    void onRefresh();
}
