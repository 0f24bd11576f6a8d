// Stand-in for the Android-PullToRefresh fork's PullToRefreshBase (the fork is not served).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A header above a scrolling view: dragging down while the view is at its top pulls the header
 * in; letting go past the header's height starts a refresh and tells the OnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mReleaseToRefresh;
    private float mInitialY;
    private final int mTouchSlop;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        mMode = mode;
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public final int getHeaderHeight() {
        if (mHeaderLayout.getMeasuredHeight() == 0) {
            mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mHeaderLayout.getMeasuredHeight();
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final boolean isPullToRefreshEnabled() {
        return mPullToRefreshEnabled;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    /** Shows the header in its refreshing state, as when a refresh starts from code. */
    public final void setRefreshing() {
        mRefreshing = true;
        mHeaderLayout.refreshing();
        // Jumps the header into view at once, where the library scrolls it there with an
        // animation.
        scrollTo(0, -getHeaderHeight());
    }

    /** Hides the header again once the refresh has finished. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        mReleaseToRefresh = false;
        // Snaps back at once, where the library animates the header away.
        scrollTo(0, 0);
        mHeaderLayout.reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int hidden = -mHeaderLayout.getMeasuredHeight();
        if (getPaddingTop() != hidden) {
            setPadding(0, hidden, 0, 0);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mInitialY > mTouchSlop && isReadyForPullDown()) {
                    mBeingDragged = true;
                    mHeaderLayout.startPull();
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPullDown()) {
                    mBeingDragged = true;
                    mHeaderLayout.startPull();
                }
                if (mBeingDragged) {
                    int pull = (int) Math.max(0, (event.getY() - mInitialY) / FRICTION);
                    scrollTo(0, -pull);
                    boolean release = pull >= getHeaderHeight();
                    if (release != mReleaseToRefresh || pull == 0) {
                        mReleaseToRefresh = release;
                        if (release) {
                            mHeaderLayout.releaseToRefresh();
                        } else {
                            mHeaderLayout.pullToRefresh();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mReleaseToRefresh && mOnRefreshListener != null) {
                        setRefreshing();
                        mOnRefreshListener.onRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canPull() {
        // Pull-up is never handled: PULL_UP_TO_REFRESH turns pulling off, BOTH acts as pull-down
        // only, and this class never calls isReadyForPullUp, whereas the library shows a footer
        // and refreshes on a pull up in those modes.
        return mPullToRefreshEnabled && !mRefreshing && mMode != Mode.PULL_UP_TO_REFRESH;
    }
}
