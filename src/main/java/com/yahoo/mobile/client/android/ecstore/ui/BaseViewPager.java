/*
 * Passes ViewPager's touch interception through a catch, so an IllegalArgumentException thrown
 * there is reported silently through YCrashManager instead of propagating.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false on failure, so the pager does not take over the gesture and the event goes
        // on to the children.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e){
            YCrashManager.handleSilentException(e);
        }
        return result;
    }
}
