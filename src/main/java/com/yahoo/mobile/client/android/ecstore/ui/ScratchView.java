/*
 * A custom view shows a cover, either an overlay bitmap or a solid color, that the user wipes away
 * with a finger, and it reports how much of the cover has been wiped. Touch events build a single
 * path. onDraw repaints the cover into an offscreen bitmap, erases the path through it with a
 * CLEAR stroke, draws the result and then wakes a background thread. That thread samples a grid of
 * pixels and passes the fraction that are fully transparent to the listener. The offscreen bitmap
 * and its canvas are shared under the thread's lock. The thread starts on attach and is told to
 * stop on detach.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.share.logging.Log;

public class ScratchView extends View {

    static final String TAG = ScratchView.class.getSimpleName();
    /**
     * Resource id read once in initView for the cover color used while no overlay bitmap is set.
     */
    final private int initialColorResId = 2131689629;

    /**
     * Handle work of calculating the percent of the scratch area.
     */
    class ScratchCalculateThread extends Thread{
        /**
         * running is cleared by onDetachedFromWindow to end the loop; pending is set by onDraw;
         * lock guards pending, scratchBitmap and scratchCanvas.
         */
        boolean running = true;
        boolean pending = false;
        Object lock = new Object();

        @Override
        public void run() {
            while (running) {
                try {
                    synchronized (lock) {
                        // Waiting in a loop means a wakeup with no pending draw goes back to
                        // waiting, while a shutdown notify falls through.
                        while (running && !pending) {
                            lock.wait();
                        }
                        // Clearing the flag under the lock merges several draws made during one
                        // calculation into a single rerun.
                        pending = false;
                    }
                    // running is checked again because a detach may have cleared it while the
                    // thread was waiting.
                    if (running) {
                        doScratchCalculation();
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void doScratchCalculation() {
            int scratchedCount = 0, pointCount = 0;
            synchronized (lock) {
                if (null == scratchBitmap)
                    return;

                // For a 100 by 100 bitmap the step is 99 / 9 = 11, so x and y each run 11, 22 …
                // 99, giving 81 samples; max(1, …) keeps the step positive when a side is under 10
                // pixels.
                final int x_unit = Math.max(1, (scratchBitmap.getWidth() - 1) / 9);
                final int y_unit = Math.max(1, (scratchBitmap.getHeight() - 1) / 9);
                for (int x = x_unit; x < scratchBitmap.getWidth(); x += x_unit) {
                    for (int y = y_unit; y < scratchBitmap.getHeight(); y += y_unit) {
                        // Alpha 0 means the CLEAR stroke has reached this pixel.
                        if (Color.alpha(scratchBitmap.getPixel(x, y)) == 0) {
                            scratchedCount++;
                        }
                        pointCount++;
                    }
                }
            }

            // The result is a fraction from 0 to 1, and the listener fires only when it differs
            // exactly from the last value.
            float oldPercent = percent;
            percent = ((float) scratchedCount) / pointCount;

            if (null != scratchListener && oldPercent != percent ) {
                // This runs on the calculation thread, not the UI thread.
                scratchListener.onScratchPercentChange(percent);
                Log.debug(TAG, "percent = " + percent);
            }
        }
    }

    /**
     * View's Background Color.
     */
    private int backgroundColor;
    /**
     * The overlay content over ScratchView.
     */
    private Bitmap overlayBitmap;

    private Paint scratchPaint;
    private Path scratchPath;

    /**
     * Last touch point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;

    private boolean scratchable = true;

    /**
     * A Rect reused by onDraw and setOverlayBitmap to size drawBitmap targets.
     */
    private Rect destRect = new Rect();

    /**
     * Replaced in onSizeChanged; read by the calculation thread under the lock.
     */
    Bitmap scratchBitmap;
    public Canvas scratchCanvas;
    public OnScratchViewListener scratchListener;
    private ScratchCalculateThread calculateThread;
    float percent = 0;

    public static enum SetOverlayBitmapType {
        /**
         * display bitmap totally to scratch area. ignore overlay before
         */
        Overlay_Bitmap_Replace,
        /**
         * combined bitmap with overlay before, display the result in scratch
         * area
         */
        Overlay_Bitmap_Merge
    }

    public static interface OnScratchViewListener {
        public void onScratchPercentChange(float percent);
    }

    public ScratchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public ScratchView(final Context context, final AttributeSet att) {
        super(context, att);
        this.initView();
    }

    public ScratchView(final Context context) {
        super(context);
        this.initView();
    }

    private void initView() {
        // in case ScratchView is Opaque
        if (this.getAlpha() == 1.0f)
            this.setAlpha(0.99f);

        this.backgroundColor = this.getResources().getColor(this.initialColorResId);

        this.scratchPaint = new Paint();
        // CLEAR makes the stroke turn the pixels it covers in scratchBitmap transparent instead of
        // painting on them.
        this.scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.scratchPaint.setStyle(Paint.Style.STROKE);
        this.scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        this.scratchPaint.setStrokeJoin(Paint.Join.ROUND);
        this.scratchPaint.setAntiAlias(true);
        int strokeWidth = (int) this.getResources().getDimension(2131427726);
        this.scratchPaint.setStrokeWidth(strokeWidth);

        this.scratchPath = new Path();

        // Started in onAttachedToWindow. A Thread can be started only once, so a new one
        // replaces it after a detach.
        this.calculateThread = new ScratchCalculateThread();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (calculateThread.getState() != Thread.State.NEW) {
            calculateThread = new ScratchCalculateThread();
        }
        calculateThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // running is set before the notify so the woken thread sees false and exits; join waits at
        // most 100 ms.
        calculateThread.running = false;
        synchronized (calculateThread.lock) {
            calculateThread.lock.notify();
        }
        try {
            calculateThread.join(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The new bitmap starts blank, but the path is kept, so the next onDraw erases the same
        // strokes again.
        synchronized (calculateThread.lock) {
            scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = true;
        if (scratchable) {
            float nowX = event.getX();
            float nowY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scratchPath.moveTo(nowX, nowY);
                    lastX = nowX;
                    lastY = nowY;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds a curve to the midpoint of the last and current points; for
                    // last (0,0) and now (10,20) it curves toward (0,0) and ends at (5,10),
                    // smoothing the stroke.
                    scratchPath.quadTo(lastX, lastY, (nowX + lastX) / 2, (nowY + lastY) / 2);
                    lastX = nowX;
                    lastY = nowY;

                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    scratchPath.lineTo(nowX, nowY);
                    invalidate();
                    break;
                // Other actions are reported as unhandled; when scratching is off, every event is
                // still consumed.
                default:
                    result = false;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // The whole cover is repainted each frame and the full path is erased again, so strokes
        // build up in the path, not in the bitmap.
        synchronized (calculateThread.lock) {
            if (overlayBitmap != null) {
                destRect.set(0, 0, scratchCanvas.getWidth(), scratchCanvas.getHeight());
                scratchCanvas.drawBitmap(overlayBitmap, null, destRect, null);
            } else {
                scratchCanvas.drawColor(backgroundColor);
            }

            scratchCanvas.drawPath(scratchPath, scratchPaint);
        }

        destRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        // The offscreen bitmap is scaled to the size of the target canvas.
        canvas.drawBitmap(scratchBitmap, null, destRect, null);

        synchronized (calculateThread.lock) {
            // Signals the calculation thread to sample the frame just drawn.
            calculateThread.pending = true;
            calculateThread.lock.notify();
        }

    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    /**
     * Replace stores a copy of the given bitmap; Merge multiplies the current overlay onto a copy
     * of the given bitmap and stores the blend. Either way, the previous overlay is recycled.
     */
    public final void setOverlayBitmap(final Bitmap bitmap, final SetOverlayBitmapType type) {
        Bitmap oldOverlayBitmap = overlayBitmap;
        Bitmap newOverlayBitmap;
        newOverlayBitmap = Bitmap.createBitmap(bitmap);

        if (type == SetOverlayBitmapType.Overlay_Bitmap_Replace) {
            this.overlayBitmap = newOverlayBitmap;

            if (oldOverlayBitmap != null) {
                oldOverlayBitmap.recycle();
            }
        } else {
            Paint xfermodePaint = new Paint();
            xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            // A Canvas needs a mutable bitmap, so an immutable result is swapped for a mutable
            // copy of the input.
            if (!newOverlayBitmap.isMutable()) {
                newOverlayBitmap = bitmap.copy(bitmap.getConfig(), true);
            }
            Canvas mergeCanvas = new Canvas(newOverlayBitmap);
            destRect.set(0, 0, mergeCanvas.getWidth(), mergeCanvas.getHeight());
            mergeCanvas.drawBitmap(this.overlayBitmap, null, destRect, xfermodePaint);

            this.overlayBitmap = Bitmap.createBitmap(newOverlayBitmap);

            if (oldOverlayBitmap != null) {
                oldOverlayBitmap.recycle();
            }
        }

        this.invalidate();
    }

    /**
     * Turning this off leaves the path as it is; later touches are still consumed, but they draw
     * nothing.
     */
    public void setScratchable(final boolean scratchable) {
        this.scratchable = scratchable;
    }

}
