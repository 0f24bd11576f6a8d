package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A copy of a surprise deal's countdown that flies from the deal's card up to the product page's
 * action bar, where the page's own timer takes over. It shows over the activity's window while it
 * flies; the listener hears when the flight starts and ends.
 */
public class ECTimerAnimationView extends ECTimerView {
    /** The cell's own height, measured when it is made. */
    public final int height;
    /** The screen's size; the flight ends past its right edge. */
    public final Point displaySize = new Point();
    /** The running flight, so it can be cancelled. */
    public AnimatorSet flightAnimator;
    ECTimerAnimationView$OnTimerAnimationListener listener;

    public ECTimerAnimationView(Context context) {
        this(context, null);
    }

    public ECTimerAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(displaySize);
        // made with no parent, it counts down (sets its text) before it is shown, and a measured
        // text view reads its layout params then
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height = getMeasuredHeight();
    }

    public void setOnTimerAnimationListener(ECTimerAnimationView$OnTimerAnimationListener listener) {
        this.listener = listener;
    }
}
