/*
 * Fans each scroll callback out to every listener it holds, so one scroll view can serve several
 * observers. Listeners sit in a HashSet: adding the same one twice keeps one entry, and the call
 * order is not fixed.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import java.util.HashSet;

public class OnScrollEventDispatchListener implements IScrollable$OnScrollListener {
    /**
     * Starts empty; with no listeners each callback returns at once and does nothing.
     */
    private HashSet<IScrollable$OnScrollListener> listeners;

    public OnScrollEventDispatchListener() {
        listeners = new HashSet<IScrollable$OnScrollListener>();
    }

    public final void addListener(IScrollable$OnScrollListener listener) {
        // Must not be called from inside a dispatched callback, since changing a HashSet while it
        // is iterated throws ConcurrentModificationException.
        listeners.add(listener);
    }

    @Override
    public void onScrollBegin(IScrollable scrollView, int scrollX, int scrollY) {

        if (listeners.size() == 0) return;
        for (IScrollable$OnScrollListener listener : listeners)
            listener.onScrollBegin(scrollView, scrollX, scrollY);

    }

    @Override
    public void onScroll(IScrollable scrollView, int totalScrollX, int totalScrollY) {

        if (listeners.size() == 0) return;
        for (IScrollable$OnScrollListener listener : listeners)
            listener.onScroll(scrollView, totalScrollX, totalScrollY);

    }

    @Override
    public void onScrollEnd(IScrollable scrollView, int totalScrollX, int totalScrollY, float velocity) {

        if (listeners.size() == 0) return;
        for (IScrollable$OnScrollListener listener : listeners)
            listener.onScrollEnd(scrollView, totalScrollX, totalScrollY, velocity);

    }

    @Override
    public void onScrollEnableChanged(IScrollable scrollView, boolean state) {

        if (listeners.size() == 0) return;
        for (IScrollable$OnScrollListener listener : listeners)
            listener.onScrollEnableChanged(scrollView, state);

    }

    @Override
    public void onOverScrolled(boolean atTopEdge) {

        if (listeners.size() == 0) return;
        for (IScrollable$OnScrollListener listener : listeners) {
            listener.onOverScrolled(atTopEdge);
        }
    }
}
