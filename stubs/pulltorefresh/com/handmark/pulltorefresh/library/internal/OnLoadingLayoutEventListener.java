// Stand-in for the Android-PullToRefresh fork's loading-layout event listener (the fork is not served).
package com.handmark.pulltorefresh.library.internal;

/** Told each time a LoadingLayout changes state, so a copy of the header elsewhere can follow it. */
public interface OnLoadingLayoutEventListener {
    void onStartPullToRefresh();

    void onPullToRefresh();

    void onReleaseToRefresh();

    void onReset();

    void onRefreshing();
}
