package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that can show all its items at their full height, for grids inside a scrolling page. */
public class ECGridView extends GridView {
    private boolean displayAllItems;

    public ECGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispalyAllItems(boolean displayAll) {
        displayAllItems = displayAll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (displayAllItems) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
