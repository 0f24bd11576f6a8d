/*
 * Wraps an ECHeaderGridView in pull-to-refresh and, after each touch is handled, fades an optional
 * no-result view by how far the grid is pulled down. The fade starts at half the header height and
 * reaches zero at the full height. Lifting or cancelling the touch makes the view fully opaque
 * again.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Pull-to-refresh around an ECHeaderGridView. The no-result view, if set, fades while the grid is
 * pulled down past half the header and comes back when let go.
 */
public class ECPullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<ECHeaderGridView> {
    private View noResultView;

    public ECPullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public ECPullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ECHeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        ECHeaderGridView grid = new ECHeaderGridView(context, attrs);
        grid.setId(android.R.id.list);
        return grid;
    }

    public void setNoResultView(View view) {
        noResultView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The parent handles the event first, so the scroll position read below already reflects
        // this move.
        boolean handled = super.dispatchTouchEvent(event);
        if (noResultView != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                noResultView.setAlpha(1f);
            } else if (action == MotionEvent.ACTION_MOVE && getHeaderHeight() > 0) {
                float half = getHeaderHeight() / 2f;
                // A pull down gives a negative scroll, so its negation is the distance pulled,
                // capped at the header height.
                float pulled = Math.min(-getScrollY(), getHeaderHeight());
                if (pulled >= half) {
                    // With a 200-pixel header, half is 100: a 150-pixel pull gives alpha 0.5, and
                    // a pull of 200 or more gives 0. A pull under half leaves the alpha as it was.
                    noResultView.setAlpha(1f - (pulled - half) / half);
                }
            }
        }
        return handled;
    }
}
