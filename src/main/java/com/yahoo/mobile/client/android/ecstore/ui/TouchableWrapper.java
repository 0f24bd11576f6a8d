/*
 * A frame layout that shows every touch event it receives to an optional listener and then
 * dispatches the event normally.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    public TouchableWrapper$OnDispatchTouchEventListener dispatchListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so both XML constructors follow one path.
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  context used to get theme resources
     * @param attrs    attributes
     * @param defStyle the style we're applying
     */
    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener only observes. It runs before the children get the event and cannot change
        // the result, which comes from the normal dispatch.
        if (dispatchListener != null) {
            dispatchListener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchEventListener(TouchableWrapper$OnDispatchTouchEventListener listener) {
        this.dispatchListener = listener;
    }
}
