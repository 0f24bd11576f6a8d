/*
 * Draws an indeterminate spinner as two stroked arcs half a turn apart, animated by value
 * animators whose listeners write straight into this drawable's package-private fields. An
 * AnimatorSet runs one shrink-then-grow cycle of arc length and offset, while a separate repeating
 * animator turns the whole figure. draw reads those fields on every frame and asks for the next
 * one. start and stop only post runnables to a main-looper handler, so state changes happen there
 * in posting order; the cycle-end listener folds the offset into both angles and reposts the set
 * until stopped is true.
 */
package com.yahoo.mobile.client.share.activity.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yahoo.mobile.client.android.libs.account.R$color;
import com.yahoo.mobile.client.android.libs.account.R$dimen;

/**
 * An indeterminate progress drawable with a Fuji-esque animation.
 */
@SuppressWarnings("deprecation")
public class FujiProgressDrawable extends Drawable implements Animatable {

    /**
     * Gives the rotation a constant speed; the accelerate-decelerate interpolator is shared with
     * the stroke listeners, which read it directly.
     */
    private static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private RectF arcBounds;
    Paint paint;
    AnimatorSet animatorSet;
    ValueAnimator rotationAnimator;
    View view;
    Resources resources;

    float rotation = 0;
    /**
     * The two angles start 180 degrees apart and each cycle adds 160 to both, so the gap never
     * changes.
     */
    float startAngle = -180;
    float baseAngle = 0.0f;
    /**
     * Set by the offset animator, 0 to 160; reset to 0 at cycle end and at start after it is
     * folded into both angles.
     */
    float arcOffset;
    /**
     * Sweep in degrees, written by whichever arc-length animator is running; it stays 0 until the
     * first update.
     */
    float arcLength;
    int maxStrokeWidth;
    int minStrokeWidth;
    boolean stopped;

    /**
     * Bound to the main looper so that the start, stop and restart runnables run on the UI thread
     * whatever thread called start or stop.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable restartRunnable = new FujiProgressDrawable$RestartRunnable(this);

    /*
    A full cycle is:
    1) The arc length shrinks from 160 degrees to 1 while the arc is shifted by 160 degrees (arcOffset)
       and the stroke width thickens from min to max
    2) The arc length grows back to 160 degrees while the stroke width thins from max to min
    At the end of a cycle both start angles advance by 160 degrees and the cycle repeats
     */
    public FujiProgressDrawable(Context context, View view) {
        resources = context.getResources();
        this.view = view;
        minStrokeWidth = resources.getDimensionPixelOffset(R$dimen.yahoo_account_spinner_min_stroke_width);
        maxStrokeWidth = resources.getDimensionPixelOffset(R$dimen.yahoo_account_spinner_max_stroke_width);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R$color.yahoo_account_fuji_spinner_blue));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(minStrokeWidth);

        // Runs together with the offset animator and shares its interpolator: at fraction f the
        // leading end sits at angle + 160 + f, so it moves about 1 degree while the trailing end
        // catches up.
        ValueAnimator arcShrinkAnimator = ValueAnimator.ofFloat(160, 1);
        arcShrinkAnimator.setInterpolator(accelerateDecelerateInterpolator);
        arcShrinkAnimator.addUpdateListener(new FujiProgressDrawable$StrokeWidenListener(this));

        // Runs with the offset held at 160, so the trailing end stays put and the leading end
        // sweeps 159 degrees forward.
        ValueAnimator arcGrowAnimator = ValueAnimator.ofFloat(1, 160);
        arcGrowAnimator.setInterpolator(accelerateDecelerateInterpolator);
        arcGrowAnimator.addUpdateListener(new FujiProgressDrawable$StrokeNarrowListener(this));

        ValueAnimator arcOffsetAnimator = new ValueAnimator();
        arcOffsetAnimator = ValueAnimator.ofFloat(0, 160);
        arcOffsetAnimator.setInterpolator(accelerateDecelerateInterpolator);
        arcOffsetAnimator.addUpdateListener(new FujiProgressDrawable$ArcOffsetListener(this));

        rotationAnimator = new ValueAnimator();
        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setDuration(3500);  // A full rotation takes 3.5 seconds.
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.addUpdateListener(new FujiProgressDrawable$RotationListener(this));

        animatorSet = new AnimatorSet();
        // arcShrinkAnimator and arcOffsetAnimator have no order between them, so they run
        // together. arcGrowAnimator starts only after both have ended.
        animatorSet.play(arcGrowAnimator).after(arcShrinkAnimator).after(arcOffsetAnimator);
        // One cycle, shrink then grow, therefore lasts 1250 ms.
        animatorSet.setDuration(625);  // Each animation of the set takes 0.625 seconds.
        animatorSet.addListener(new FujiProgressDrawable$CycleEndListener(this));
    }

    @Override
    public void draw(Canvas canvas) {
        // The two arcs differ only in base angle, so they stay opposite each other.
        canvas.drawArc(arcBounds, startAngle + rotation + arcOffset, arcLength, false, paint);
        canvas.drawArc(arcBounds, baseAngle + rotation + arcOffset, arcLength, false, paint);
        // Calling this from draw schedules the next frame, and that is how animator updates reach
        // the screen.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The strokes are anti-aliased over a transparent background.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return resources.getDimensionPixelOffset(R$dimen.yahoo_account_spinner_default_size);
    }

    @Override
    public int getIntrinsicHeight() {
        return resources.getDimensionPixelOffset(R$dimen.yahoo_account_spinner_default_size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        // The widths scale with the bounds: for example, at twice the intrinsic width, a min of 2
        // becomes 4.
        minStrokeWidth = (int)(resources.getDimensionPixelOffset(R$dimen.yahoo_account_spinner_min_stroke_width) * ((float)width / getIntrinsicWidth()));
        maxStrokeWidth = (int)(resources.getDimensionPixelOffset(R$dimen.yahoo_account_spinner_max_stroke_width) * ((float)width / getIntrinsicWidth()));

        // A stroke extends half its width outside the path, so the arc is inset by half the max
        // width, rounded up; max 5 gives 3.
        int halfStroke = (maxStrokeWidth+1) / 2;
        arcBounds = new RectF(halfStroke, halfStroke, width - halfStroke, height - halfStroke);
    }

    @Override
    public void start() {
        // Posted rather than run directly, so the state changes happen on the UI thread.
        handler.post(new FujiProgressDrawable$StartRunnable(this));
    }

    @Override
    public void stop() {
        handler.post(new FujiProgressDrawable$StopRunnable(this));
    }

    @Override
    public boolean isRunning() {
        // Reports only the arc set; rotationAnimator is not checked.
        return animatorSet.isRunning();
    }

}
