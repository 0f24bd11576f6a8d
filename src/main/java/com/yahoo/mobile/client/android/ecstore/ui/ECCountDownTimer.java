/*
 * Wraps a one-shot CountDownTimer that, once the duration has passed, calls onTimesUp with a row's
 * view and position. startTimer returns the timer itself, so callers can construct and start it in
 * one expression.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.lang.ref.WeakReference;

/** Calls onTimesUp with a list row's view and position once a duration has passed. */
public abstract class ECCountDownTimer {
    private final CountDownTimer timer;
    private final WeakReference<View> viewRef;
    private final int position;

    public ECCountDownTimer(long duration, View view, int position) {
        // Held weakly so a pending timer does not keep a removed row's view alive; if the view is
        // gone when time is up, onTimesUp is not called.
        this.viewRef = new WeakReference<>(view);
        this.position = position;
        // The tick interval equals the duration, so ticks carry nothing of use and only onFinish
        // does work.
        timer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                View target = viewRef.get();
                if (target != null) {
                    onTimesUp(target, ECCountDownTimer.this.position);
                }
            }
        };
    }

    public abstract void onTimesUp(View view, int position);

    public ECCountDownTimer startTimer() {
        timer.start();
        return this;
    }

    public void cancelTimer() {
        timer.cancel();
    }
}
