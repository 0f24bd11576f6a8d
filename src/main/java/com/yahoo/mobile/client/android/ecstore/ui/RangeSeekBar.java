/*
 * Keeps both thumbs as fractions 0..1 of the bar. They become real values only when read or set,
 * and pixels only when drawn or touched. ACTION_DOWN picks one thumb, then every event moves it
 * through move, which keeps min never above max. The listener hears either on each move or once on
 * release, depending on notifyWhileDragging. Subclasses supply valueOf to box the rounded numbers.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range [selected min, selected max] within [min, max].
 */
public abstract class RangeSeekBar<T extends Number> extends View {
    private static final int THUMB_RADIUS_DP = 12;

    private double absoluteMin;
    /**
     * Defaults to 0..1, so the conversions work before setRangeValues is called.
     */
    private double absoluteMax = 1;
    /** Selected values, normalised to 0..1. */
    private double normalizedMin;
    private double normalizedMax = 1;
    private boolean notifyWhileDragging;
    private boolean draggingMin;
    private boolean draggingMax;
    private RangeSeekBar$OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels; it is also the inset at each end of the track, so a thumb centred at 0 or 1 stays
     * fully drawn.
     */
    private final float thumbRadius;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = THUMB_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    /** Turns a value of the bar's type into a number and back. */
    protected abstract T valueOf(double value);

    /** Sets the bounds; both thumbs go to the ends. */
    public void setRangeValues(T min, T max) {
        absoluteMin = min.doubleValue();
        absoluteMax = max.doubleValue();
        normalizedMin = 0;
        normalizedMax = 1;
        invalidate();
    }

    public T getSelectedMinValue() {
        return valueOf(toValue(normalizedMin));
    }

    public T getSelectedMaxValue() {
        return valueOf(toValue(normalizedMax));
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the other thumb, so a min above the current max lands on the max.
        normalizedMin = Math.min(toNormalized(value.doubleValue()), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value.doubleValue()), normalizedMin);
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBar$OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double toValue(double normalized) {
        // Rounds to a whole number: with a range of 0..1000 and 0.3337 normalised, this gives
        // 334.0.
        return Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private double toNormalized(double value) {
        // An empty range maps every value to 0 instead of dividing by zero.
        if (absoluteMax == absoluteMin) {
            return 0;
        }
        return Math.max(0, Math.min(1, (value - absoluteMin) / (absoluteMax - absoluteMin)));
    }

    private float toScreen(double normalized) {
        // Example: width 224 px and radius 24 give a track of 176, so 0.5 maps to 24 + 88 = 112.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalizedX(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // The inverse of toScreen, clamped so a touch beyond either end pins the thumb there; a
        // bar no wider than two thumbs gives 0.
        return width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always one thumb's diameter plus vertical padding, whatever the parent
        // offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(thumbRadius / 3);
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setColor(Color.rgb(0x7b, 0x1f, 0xa2));
        canvas.drawLine(toScreen(normalizedMin), cy, toScreen(normalizedMax), cy, paint);
        canvas.drawCircle(toScreen(normalizedMin), cy, thumbRadius, paint);
        canvas.drawCircle(toScreen(normalizedMax), cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        double x = toNormalizedX(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; on a tie the one that can move that way.
                double toMin = Math.abs(x - normalizedMin);
                double toMax = Math.abs(x - normalizedMax);
                // Example: with both thumbs at 0.2, a touch at 0.1 takes min, since only min can
                // move left, and a touch at 0.3 takes max.
                draggingMin = toMin < toMax || (toMin == toMax && x < normalizedMin);
                draggingMax = !draggingMin;
                // Keeps a scrolling parent from taking the drag away mid-gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                move(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point counts as a last move before dragging stops.
                move(x);
                draggingMin = draggingMax = false;
                // In the non-notifying mode this is the single report, sent even if nothing moved.
                if (!notifyWhileDragging && listener != null) {
                    listener.onRangeSeekBarValuesChanged();
                }
                return true;
            default:
                return false;
        }
    }

    private void move(double x) {
        if (draggingMin) {
            normalizedMin = Math.min(x, normalizedMax);
        } else if (draggingMax) {
            normalizedMax = Math.max(x, normalizedMin);
        }
        invalidate();
        if (notifyWhileDragging && listener != null) {
            listener.onRangeSeekBarValuesChanged();
        }
    }
}
