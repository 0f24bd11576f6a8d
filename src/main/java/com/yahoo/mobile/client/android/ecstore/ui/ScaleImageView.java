/*
 * Animates a cropped image from the window given by viewRect out to the whole canvas and back. The
 * public expandAnimator and collapseAnimator drive expandRatio from 0 to 1 or from 1 to 0 through
 * setExpandRatio. On each frame, onDraw uses that ratio to interpolate both the bitmap crop
 * (srcRect) and the target rectangle (destRect), then fades in overlayBitmap on top when
 * hasOverlay is set. Callers must assign bitmap, overlayBitmap, viewRect and imageRect before
 * drawing. The animator listeners keep scaleStatus and visibility in step, and the end of a
 * collapse releases the bitmaps through setImageDrawable.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 *　A dynamic scale image view, used for product image.
 */
public class ScaleImageView extends ImageView {

    /**
     * Scale status for animation or reach destination.
     */
    public static enum SCALE_STATUS {
        SCALE_UP,
        /**
         * Both animators set SCALING when they start; only an expansion that ends without being
         * cancelled reaches SCALE_UP, while a collapse end or any cancel returns to SCALE_DOWN.
         */
        SCALING,
        SCALE_DOWN
    }

    public Animator expandAnimator;
    public Animator collapseAnimator;

    /**
     * Receives the expand animator's events only; the collapse animator does not forward to it.
     */
    public Animator.AnimatorListener listener;

    /**
     * The overlay color filter, none by default.
     */
    public ColorFilter colorFilter;

    /**
     * Has overlay layer or not, default is not.
     */
    public boolean hasOverlay;

    /**
     * This image's status, default is SCALE_DOWN.
     */
    public SCALE_STATUS scaleStatus = SCALE_STATUS.SCALE_DOWN;

    /**
     * the bottom image bitmap
     */
    public Bitmap bitmap;

    /**
     * the top overlay image
     */
    public Bitmap overlayBitmap;

    /**
     * The ratio, the value between [0,1]. 1 means the image fills the canvas.
     */
    private float expandRatio;

    /**
     * The screen bounds of this view.
     */
    public Rect viewRect;

    /**
     * The rect of the bitmap, for each time only a part can be viewed.
     */
    public Rect imageRect;

    /**
     *　The destination rect of this View.
     */
    private Rect destRect;

    /**
     *　The source rect of this bitmap.
     */
    private Rect srcRect;

    private Paint paint;

    /**
     * Selects which srcRect computation onDraw uses; init sets it to true.
     */
    private boolean firstDraw;

    public ScaleImageView(final Context context) {
        super(context);
        init();
    }

    public ScaleImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Set by the animators through the "expandRatio" property.
     */
    @SuppressWarnings("unused")
    private void setExpandRatio(final float value) {
        // invalidate makes every animation frame redraw with the new ratio.
        this.expandRatio = value;
        this.invalidate();
    }

    private void init() {
        firstDraw = true;

        paint = new Paint();
        destRect = new Rect();
        srcRect = new Rect();

        // The animator looks up the setter from the property name at runtime, so the name
        // "expandRatio" and the method setExpandRatio must stay in step.
        expandAnimator = ObjectAnimator.ofFloat(this, "expandRatio", new float[] {
                0, 1
        });
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.setDuration(300);
        expandAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animator) {
                if (listener != null) {
                    listener.onAnimationStart(animator);
                }
                scaleStatus = SCALE_STATUS.SCALING;
                // Made visible at the start so the view shows while it grows from its start
                // rectangle.
                ScaleImageView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
                if (listener != null) {
                    listener.onAnimationRepeat(animator);
                }
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // Android calls onAnimationEnd after onAnimationCancel, which has already set
                // SCALE_DOWN; this check keeps a cancelled expansion from being marked SCALE_UP.
                if (scaleStatus == SCALE_STATUS.SCALING) {
                    scaleStatus = SCALE_STATUS.SCALE_UP;
                }
                if (listener != null) {
                    listener.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                scaleStatus = SCALE_STATUS.SCALE_DOWN;
                if (listener != null) {
                    listener.onAnimationCancel(animator);
                }
            }
        });

        collapseAnimator = ObjectAnimator.ofFloat(this, "expandRatio", new float[] {
                1, 0
        });
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.setDuration(300);
        collapseAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animator) {
                scaleStatus = SCALE_STATUS.SCALING;
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // Hiding and clearing through setImageDrawable(null) recycles both bitmaps, so a
                // later expansion needs new bitmap and overlayBitmap values.
                ScaleImageView.this.setVisibility(View.GONE);
                scaleStatus = SCALE_STATUS.SCALE_DOWN;
                ScaleImageView.this.setImageDrawable(null);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                ScaleImageView.this.setVisibility(View.GONE);
                scaleStatus = SCALE_STATUS.SCALE_DOWN;
                ScaleImageView.this.setImageDrawable(null);
            }
        });
    }

    /*
     * Invoked everytime when the view should be redrawn.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing is drawn until both bitmaps are set; viewRect and imageRect are used below
        // without a check.
        if (bitmap == null || overlayBitmap == null) {
            return;
        }

        int viewWidth = viewRect.right - viewRect.left;
        int viewHeight = viewRect.bottom - viewRect.top;

        float bitmapWidth = imageRect.right - imageRect.left;
        float bitmapHeight = imageRect.bottom - imageRect.top;

        // These are the scale factors that make the image region match the view's width or its
        // height. The larger one fills the view, so ratioHeight <= ratioWidth means the image is
        // relatively taller than the view and gets cropped at the top and bottom.
        float ratioWidth = viewWidth / bitmapWidth;
        float ratioHeight = viewHeight / bitmapHeight;

        // Past the first draw, only the case ratioHeight <= ratioWidth recomputes srcRect.
        // Otherwise the previous bounds are reused.
        if (!firstDraw) {
            if (ratioHeight <= ratioWidth) {
                // Example: a 200x100 view and a 400x400 image give ratioWidth 0.5. At expandRatio
                // 0, top = (200 - 100) / 2 / 0.5 = 100 and bottom = (100 + 200) / 2 / 0.5 = 300, a
                // centered crop. At expandRatio 1, top becomes 0 and bottom grows to 400, the full
                // height.
                srcRect.top = (int) ((bitmapHeight * ratioWidth - viewHeight) / 2
                        / ratioWidth * (1 - expandRatio));
                srcRect.bottom = (int) ((viewHeight + bitmapHeight * ratioWidth) / 2 / ratioWidth);
                srcRect.bottom += (int) ((bitmapHeight - srcRect.bottom) * expandRatio);
                srcRect.left = (int) ((bitmapWidth * ratioWidth - viewWidth) / 2
                        / ratioWidth * (1 - expandRatio));
                srcRect.right = (int) ((viewWidth + bitmapWidth * ratioWidth) / 2 / ratioWidth);
                srcRect.right += (int)((bitmapWidth - srcRect.right) * expandRatio);
            }
        } else {
            // These are the scale factors that match the whole canvas width or height; the
            // expanded state fills the canvas using the larger one and crops the other axis.
            float ratioBitmapX = canvas.getWidth() / bitmapWidth;
            float ratioBitmapY = canvas.getHeight() / bitmapHeight;
            if (ratioHeight <= ratioWidth) {
                srcRect.top = (int) ((bitmapHeight * ratioWidth - viewHeight) / 2
                        / ratioWidth * (1 - expandRatio));
                srcRect.bottom = (int) ((viewHeight + bitmapHeight * ratioWidth) / 2 / ratioWidth);
                srcRect.bottom += (int)((bitmapHeight - srcRect.bottom) * expandRatio);
                if (ratioBitmapY >= ratioBitmapX) {
                    // totalRatio moves from ratioWidth at expandRatio 0 to ratioBitmapY at 1, and
                    // the side crop is the overflow in canvas pixels divided by this scale.
                    // Example: a 300x600 canvas, a 400x400 image and expandRatio 1 give totalRatio
                    // 1.5, so each side loses (600 - 300) / 2 / 1.5 = 100 bitmap pixels, leaving
                    // 200 columns stretched to 300.
                    float totalRatio = ratioWidth + (ratioBitmapY - ratioWidth) * expandRatio;
                    srcRect.left = (int) (imageRect.left + (bitmapWidth * ratioBitmapY - canvas.getWidth()) / 2.0 * expandRatio / totalRatio);
                    srcRect.right = (int) (imageRect.right - (bitmapWidth * ratioBitmapY - canvas.getWidth()) / 2.0 * expandRatio / totalRatio);
                } else {
                    float totalRatio = ratioWidth + (ratioBitmapX - ratioWidth) * expandRatio;
                    srcRect.left = (int) (imageRect.left + (bitmapWidth * ratioBitmapX - canvas.getWidth()) / 2.0 * expandRatio / totalRatio);
                    srcRect.right = (int) (imageRect.right - (bitmapWidth * ratioBitmapX - canvas.getWidth()) / 2.0 * expandRatio / totalRatio);
                }
            } else {
                // The same with the axes swapped, for an image relatively wider than the view.
                srcRect.left = (int) ((bitmapWidth * ratioHeight - viewWidth) / 2
                        / ratioHeight * (1 - expandRatio));
                srcRect.right = (int) ((viewWidth + bitmapWidth * ratioHeight) / 2 / ratioHeight);
                srcRect.right += (int)((bitmapWidth - srcRect.right) * expandRatio);
                if (ratioBitmapX >= ratioBitmapY) {
                    // Here totalRatio starts from ratioHeight and the crop goes to top and bottom,
                    // measured inward from imageRect.
                    float totalRatio = ratioHeight + (ratioBitmapX - ratioHeight) * expandRatio;
                    srcRect.top = (int) (imageRect.top + (bitmapHeight * ratioBitmapX - canvas.getHeight()) / 2.0 * expandRatio / totalRatio);
                    srcRect.bottom = (int) (imageRect.bottom - (bitmapHeight * ratioBitmapX - canvas.getHeight()) / 2.0 * expandRatio / totalRatio);
                } else {
                    float totalRatio = ratioHeight + (ratioBitmapY - ratioHeight) * expandRatio;
                    srcRect.top = (int) (imageRect.top + (bitmapHeight * ratioBitmapY - canvas.getHeight()) / 2.0 * expandRatio / totalRatio);
                    srcRect.bottom = (int) (imageRect.bottom - (bitmapHeight * ratioBitmapY - canvas.getHeight()) / 2.0 * expandRatio / totalRatio);
                }
            }
        }

        // destRect moves linearly from viewRect at expandRatio 0 to the full canvas at 1; for
        // viewRect.left 50 and expandRatio 0.5, left is 25.
        destRect.left = (int) (viewRect.left * (1 - expandRatio));
        destRect.right = (int) (viewRect.right + (canvas.getWidth() - viewRect.right) * expandRatio);
        destRect.top = (int) (viewRect.top * (1 - expandRatio));
        destRect.bottom = (int) (viewRect.bottom + (canvas.getHeight() - viewRect.bottom) * expandRatio);

        // The paint is shared with the overlay pass, so its alpha and filter from the previous
        // frame are reset before the base bitmap is drawn.
        paint.setAlpha(255);
        paint.setColorFilter(null);

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);

        if (hasOverlay) {
            if (overlayBitmap != null) {
                if (colorFilter != null) {
                    paint.setColorFilter(colorFilter);
                }
                // Cubing the ratio keeps the overlay faint for most of the animation: expandRatio
                // 0.5 gives alpha 31, and 0.9 gives 185.
                paint.setAlpha((int) (255 * expandRatio * expandRatio * expandRatio));
                canvas.drawBitmap(overlayBitmap, srcRect, destRect, paint);
            }
        }
    }

    /**
     * Recycles both bitmaps before passing the drawable on, so after any call, including those
     * from collapse and detach, the old bitmaps can no longer be drawn by anyone still holding
     * them.
     */
    @Override
    public void setImageDrawable(final Drawable drawable) {

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing the images on detach frees the bitmaps even when no collapse ran.
        setImageDrawable(null);
    }

}
