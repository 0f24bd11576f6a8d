/*
 * Shows a countdown as hh:mm:ss and recomputes the time left from an uptime deadline at each tick,
 * so late callbacks never drift. startCountDown sets the deadline and ticks at once, and tick
 * reposts itself through ticker until zero. Detaching drops pending ticks, and reattaching resumes
 * from the same deadline.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Counts down to zero once a second, showing the time left as hh:mm:ss. */
public class ECTimerView extends TextView {
    private static final long TICK = 1000;

    private long endTime;
    private boolean running;
    private ECTimerView$OnTimeTickingListener onTimeTickingListener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public ECTimerView(Context context) {
        super(context);
    }

    public ECTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeTickingListener(ECTimerView$OnTimeTickingListener listener) {
        onTimeTickingListener = listener;
    }

    /** Starts counting down from remainTime milliseconds (0 or less: time is up at once). */
    public void startCountDown(long remainTime) {
        removeCallbacks(ticker);
        // A negative remainTime is clamped, so the first tick already reports 0.
        endTime = SystemClock.uptimeMillis() + Math.max(0, remainTime);
        running = true;
        tick();
    }

    /** Stops the countdown where it is; no more ticks are reported. */
    public void cancelCountDown() {
        removeCallbacks(ticker);
        running = false;
    }

    private void tick() {
        long remain = Math.max(0, endTime - SystemClock.uptimeMillis());
        // Rounds up so the display reads 00:00:00 only at zero: 1500 ms left shows 00:00:02, and 1
        // ms shows 00:00:01.
        long seconds = (remain + TICK - 1) / TICK;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
        if (onTimeTickingListener != null) {
            onTimeTickingListener.onRemainTimeChanged(remain);
        }
        if (remain > 0) {
            // Waits at most a second, and less on the last step so the zero tick lands on the
            // deadline.
            postDelayed(ticker, Math.min(TICK, remain));
        } else {
            running = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Cleared first so a queued ticker never runs alongside the resumed chain.
            removeCallbacks(ticker);
            tick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
