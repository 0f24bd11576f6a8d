/*
 * Callbacks over a scroll's life: its start position, each new position, its end with velocity,
 * changes in whether content can scroll, and edge overscrolls.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public interface IScrollable$OnScrollListener {
    public abstract void onScrollBegin(IScrollable scrollable, int scrollX, int scrollY);
    public abstract void onScroll(IScrollable scrollable, int totalScrollX, int totalScrollY);
    public abstract void onScrollEnd(IScrollable scrollable, int totalScrollX, int totalScrollY, float velocity);
    public abstract void onScrollEnableChanged(IScrollable scrollable, boolean state);
    public abstract void onOverScrolled(boolean atTopEdge);
}
