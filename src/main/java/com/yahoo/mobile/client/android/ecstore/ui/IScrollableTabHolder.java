/*
 * Receives the same scroll callbacks as a scroll listener, each tagged with the position of the
 * page that sent it, plus a request to move the header by a distance on behalf of that page.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

public interface IScrollableTabHolder {
    public void onScrollBegin(final IScrollable scrollView, final int scrollX, final int scrollY, final int position);
    public void onScroll(final IScrollable scrollView, final int totalScrollX, final int totalScrollY, final int position);
    public void onScrollEnd(final IScrollable scrollView, final int totalScrollX, final int totalScrollY, final float velocity, final int position);
    public void onScrollEnableChanged(final IScrollable scrollView, boolean scrollEnableState, final int position);
    public void onOverScrolled(final boolean atTopEdge, final int position);
    public void requestTranslateHeader(final int distance, final int position);
}
