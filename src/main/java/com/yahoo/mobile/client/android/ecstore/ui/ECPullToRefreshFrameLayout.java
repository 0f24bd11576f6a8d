package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a frame: the frame holds the content (the views inflated into it, or
 * given as this view's children in a layout), and the screen decides through its condition when
 * the content is at its top.
 */
public class ECPullToRefreshFrameLayout extends PullToRefreshBase<FrameLayout> {
    private ECPullToRefreshFrameLayout$IPullToRefreshCondition condition;

    public ECPullToRefreshFrameLayout(Context context) {
        super(context);
    }

    public ECPullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new FrameLayout(context);
    }

    /** Children given in a layout go into the frame. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            getRefreshableView().addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPullToRefreshCondition(ECPullToRefreshFrameLayout$IPullToRefreshCondition condition) {
        this.condition = condition;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return condition != null && condition.isReadyForPullDown();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return condition != null && condition.isReadyForPullUp();
    }
}
