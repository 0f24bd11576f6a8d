package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A list that keeps the header row of the section at its top pinned above the rows, pushed up by
 * the next header as it arrives.
 */
public class ECStickyHeaderListView extends ECListView {
    private View stickyHeader;
    private int stickyPosition = -1;
    private ListAdapter stickyAdapter;

    public ECStickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof ECStickyHeaderListView$StickyHeaderListAdapter) || getChildCount() == 0) {
            return;
        }
        ECStickyHeaderListView$StickyHeaderListAdapter sticky = (ECStickyHeaderListView$StickyHeaderListAdapter) adapter;
        int first = getFirstVisiblePosition();
        int header = first;
        while (header >= 0 && (header >= sticky.getCount() || !sticky.isStickyHeader(header))) {
            header--;
        }
        if (header < 0) {
            return;
        }
        // Bind the header on every draw so data or adapter changes show up; reuse the view when possible.
        stickyHeader = sticky.getView(header,
                header == stickyPosition && adapter == stickyAdapter ? stickyHeader : null, this);
        stickyPosition = header;
        stickyAdapter = adapter;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        // The next header pushes the pinned one up.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos < sticky.getCount() && sticky.isStickyHeader(pos)) {
                offset = Math.min(0, getChildAt(i).getTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
