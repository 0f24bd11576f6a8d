/*
 * A scroll view whose every constructor registers the shared TabMenuScrollManager as its scroll
 * listener, so its scrolling drives the tab menu movement with no further setup.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An {@link ObservableScrollView} that can be observed by {@link TabMenuScrollManager}
 */
public class TabObservableScrollView extends ObservableScrollView {

    public TabObservableScrollView(Context context) {
        super(context);
        setupScrollListener();
    }

    public TabObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener();
    }

    public TabObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScrollListener();
    }

    private void setupScrollListener() {
        // All instances register the same singleton, so every such view feeds one shared
        // lastScrollY and target.
        TabMenuScrollManager scrollManager = TabMenuScrollManager.getInstance();
        if (scrollManager != null) {
            setOnScrollListener(scrollManager);
        }
    }

}
