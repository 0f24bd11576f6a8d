/*
 * Places a StaggeredGridView inside the pull-to-refresh base and tells the base when a pull may
 * start. The two constructors without a mode set PULL_DOWN_TO_REFRESH through init; the other
 * applies the mode it was given a second time. Both readiness checks read the grid's child
 * positions, and the pull-down check also uses the item margin and the current scroll.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ECPullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public ECPullToRefreshStaggeredGridView(Context context) {
        super(context);
        init(context, null, Mode.PULL_DOWN_TO_REFRESH);
    }

    public ECPullToRefreshStaggeredGridView(Context context, Mode mode) {
        super(context, mode);
        init(context, null, mode);
    }

    public ECPullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, Mode.PULL_DOWN_TO_REFRESH);
    }

    private void init(Context context, AttributeSet attrs, Mode mode) {
        setMode(mode);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView view = new StaggeredGridView(context, attrs);
        return view;
    }

    @Override
    protected boolean isReadyForPullDown() {

    	boolean isReadyForPullDown;
    	// With no children firstTop is 0. The grid then counts as ready only if 0 reaches the item
    	// margin or the scroll is within one margin.
    	View firstTopChild = mRefreshableView.getChildCount() > 0 ? mRefreshableView.getChildAt(0) : null;
    	int firstTop = firstTopChild != null ? firstTopChild.getTop() : 0;

    	// If the first child sits at least one item margin below the top edge, nothing is scrolled
    	// out above. Otherwise readiness falls back to the scroll offset being no more than one
    	// margin.
    	if (firstTop >= mRefreshableView.getItemMargin()) {
    		isReadyForPullDown = true;
    	}
    	else {
    		isReadyForPullDown = mRefreshableView.getCurrScrollY() <= mRefreshableView.getItemMargin();
    	}

    	return isReadyForPullDown;

    }

    @Override
    protected boolean isReadyForPullUp() {

    	boolean isReadyForPullUp;
    	View lastBottomChild = mRefreshableView.getChildCount() > 0 ?
    			mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1) : null;
    	// With no children lastBottom becomes the view height, so an empty grid is always ready.
    	// Otherwise the last child's bottom must exactly equal the height.
    	int lastBottom = lastBottomChild != null ? lastBottomChild.getBottom() : mRefreshableView.getHeight();
    	isReadyForPullUp = lastBottom == mRefreshableView.getHeight();

    	return isReadyForPullUp;

    }

}
