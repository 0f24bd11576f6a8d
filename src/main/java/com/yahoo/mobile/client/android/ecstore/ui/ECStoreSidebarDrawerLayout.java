package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yahoo.mobile.client.share.sidebar.SidebarDrawerLayout;

/**
 * Lets multi-touch events through to the drawer even while a child
 * has asked it not to intercept touch events.
 */
public class ECStoreSidebarDrawerLayout extends SidebarDrawerLayout {

    /**
     * Mirrors the last value passed in, cleared on each down event as the framework does, so
     * dispatchTouchEvent knows whether a child is currently
     * blocking interception.
     */
    private boolean disallowIntercept = false;

    public ECStoreSidebarDrawerLayout(Context context) {
        super(context);
    }

    public ECStoreSidebarDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECStoreSidebarDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        // Only for multi-pointer events is the block lifted, for this single dispatch, and then
        // set again. Single-touch events still honour the child's request.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            result = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }
}
