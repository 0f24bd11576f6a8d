package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

/** Told which item of an ECHorizontalScrollLayout was tapped. */
public interface ECHorizontalScrollLayout$HorizontalScrollLayoutListener {
    void onHorizontalScrollLayoutItemClick(View view, Object item, int position);
}
