package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Tells an ECPullToRefreshFrameLayout when its content is at an end where a pull may start.
 */
public interface ECPullToRefreshFrameLayout$IPullToRefreshCondition {
    boolean isReadyForPullDown();

    boolean isReadyForPullUp();
}
