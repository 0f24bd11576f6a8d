package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Simple interface to observe {@link TabOverScrollGestureDetector}.
 */
public interface TabOverScrollGestureDetector$OverScrollGestureListener {
    /**
     * atTopEdge tells the listener which edge the view could no longer scroll past.
     */
    void onGestureOverScrolled(boolean atTopEdge);
}
