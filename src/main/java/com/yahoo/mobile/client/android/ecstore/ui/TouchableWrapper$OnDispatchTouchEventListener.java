/*
 * Callback that sees each touch event a TouchableWrapper dispatches, before its children get it.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.MotionEvent;

public interface TouchableWrapper$OnDispatchTouchEventListener {
    void onDispatchTouchEvent(MotionEvent motionEvent);
}
