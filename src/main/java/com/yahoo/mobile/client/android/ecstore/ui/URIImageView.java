/*
 * An image view that shows a placeholder drawable, fetches the image at a URL through the shared
 * image loader and swaps in the bitmap when it arrives. setURL trims the address, resets to the
 * placeholder and calls loadImage. Results come back through the weakly held loading handler to
 * onLoadComplete, onLoadFailed or onLoadCancelled. The first two compare the URI with the current
 * url, so late results for an older address are dropped. resetToDefaultImage forces CENTER scaling
 * for the placeholder, and setImageDrawable restores the scale type recorded by setScaleType. If
 * drawing throws, a posted task puts the placeholder back.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * An ImageView that loads its image from a URL and shows a placeholder until
 * the image is ready. Could be easily used as an XML node
 */
public class URIImageView extends ImageView {

    /**
     * Loaded on first need, then shared by every instance that has no placeholder of its own.
     */
    protected static Drawable defaultDrawable; // This is a shared across all
    // instances of URIImageView
    protected Drawable placeholderDrawable;
    private static final String TAG = URIImageView.class.getSimpleName();

    /**
     * The address currently wanted, which load results are compared against. Null or empty means
     * no address.
     */
    protected String url = null;
    /**
     * When true, detaching from the window clears the URL. Set from the second styled attribute.
     */
    protected boolean clearOnDetach = true;
    /**
     * When false, drawables are copied or mutated per view, so changes such as alpha stay local to
     * this view.
     */
    protected boolean shareConstantState = true;
    protected boolean readyAnimationEnabled = true;
    /**
     * The scale type the caller asked for. It is put back after the placeholder's CENTER scaling.
     */
    protected ScaleType scaleType;

    /**
     * Counts cancelled loads and limits retries in onLoadCancelled. It is only ever increased.
     */
    private int failureCount = 0;

    protected Animation fadeInAnimation;

    /**
     * Passes this view to the handler, which keeps only a weak reference to it.
     */
    private final URIImageView$ImageLoadingHandler loadingHandler = new URIImageView$ImageLoadingHandler(this);

    public URIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public URIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public URIImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Skipped in edit mode, so a layout preview sets up no attributes, animation or
        // placeholder.
        if (!isInEditMode()) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.URIImageView, defStyle, 0);

            // Index 0 is the placeholder and index 1 is the clear-on-detach flag, which defaults
            // to true. recycle returns the array and must come after the reads.
            placeholderDrawable = ta.getDrawable(0);
            clearOnDetach = ta.getBoolean(1, true);
            ta.recycle();

            // Saves the scale type from XML before resetToDefaultImage overrides it with CENTER.
            scaleType = getScaleType();

            fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.product_image_fadein);
            fadeInAnimation.setAnimationListener(new FadeInListener(this));

            resetToDefaultImage();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing url means a late result for the old address is ignored, and setting the same
        // address after reattaching loads it again.
        if (clearOnDetach) {
            setURL((String) null);
        }
    }

    final void resetToDefaultImage() {
        // Calls the superclass methods directly. This keeps the placeholder's CENTER scaling from
        // overwriting the saved scaleType and skips the copying in setImageDrawable.
        super.setScaleType(ScaleType.CENTER);
        super.setImageDrawable(getDefaultImageDrawable());
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        this.scaleType = scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // When sharing is off, the drawable is copied from its constant state so later changes
        // affect only this view. drawable must not be null, because it is dereferenced here and
        // below.
        if (!shareConstantState) {
            drawable = drawable.getConstantState().newDrawable();
        }
        // Restores the caller's scale type, which the placeholder replaced with CENTER.
        super.setScaleType(scaleType);
        super.setImageDrawable(drawable);
        drawable.setCallback(null);
    }

    protected Drawable getDefaultImageDrawable() {
        Drawable d = null;
        // This view's own placeholder takes priority over the shared default.
        if (placeholderDrawable != null) {
            d = placeholderDrawable;
        } else {
            if (defaultDrawable == null) {
                defaultDrawable = ECStoreApplication.getAppContext().getResources().getDrawable(2130837911);
            }
            d = defaultDrawable;
        }
        // When sharing is off, mutate gives this view its own drawable state, so alpha changes do
        // not reach other users of the same drawable.
        return shareConstantState ? d : d.mutate();
    }

    /**
     * synchronized, so concurrent callers update url and start loads one at a time.
     */
    public synchronized void setURL(String newURL) {
        // Only non-empty input is trimmed. A null or empty URL clears url and shows the
        // placeholder without loading. A URL equal to the current one after trimming changes
        // nothing, so repeated calls do not restart the load.
        if (!TextUtils.isEmpty(newURL)) {
            newURL = newURL.trim();
        }
        if (TextUtils.isEmpty(newURL)) {
            url = newURL;
            resetToDefaultImage();
        } else if (!newURL.equals(url)) {
            url = newURL;
            resetToDefaultImage();
            loadImage(url);
        }
    }

    /**
     * URIImageView shares constant state by default to
     * reduce overhead on graphic resources.
     * <p/>
     * However, by doing so, it would make it impossible to modify visual
     * properties (like alpha)
     * per ImageView instance. You may need to call setShareConstantState(false)
     * if you
     * wish to make certain modification on Drawable object post image load.
     *
     * @param shareConstantState
     */
    public void setShareConstantState(boolean shareConstantState) {
        this.shareConstantState = shareConstantState;
    }

    public void setReadyAnimationEnabled(boolean enabled) {
        this.readyAnimationEnabled = enabled;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A failing draw is logged, and a posted task restores the placeholder, so the reset
            // runs after this draw pass instead of inside it.
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "current uri=" + url);
            e.printStackTrace();
            // fall back to the default image
            post(new DefaultImageReset(this, this));
        }
    }

    private void loadImage(String url) {
        // Requests the image at full screen size in pixels, for example 1080 by 1920, with crop
        // scaling. No display options are passed, and the result comes back through
        // loadingHandler.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        ImageSize imageSize = new ImageSize(width, height);

        ECNonViewAware nonViewAware = new ECNonViewAware(url, imageSize, ViewScaleType.CROP, System.currentTimeMillis());
        ImageLoader.getInstance().displayImage(url, nonViewAware, null, loadingHandler);
    }

    protected final void onLoadCancelled(String imageUri) {
        Log.d(TAG, "load image cancelled:" + imageUri);
        // The post-increment compares the old count, so counts of 0 and 1 retry the load and 2 or
        // more shows the placeholder. That allows at most two retries over the view's lifetime.
        // The retry uses the URI it was given, whatever url now holds.
        if (failureCount++ <= 1) {
            loadImage(imageUri);
        } else {
            resetToDefaultImage();
        }
    }

    /**
     * An empty hook that the handler calls when a load starts.
     */
    protected static void onLoadStarted() {
    }

    protected void onLoadComplete(String imageUri, Bitmap bitmap) {
        // check if it is a load for current URI or not
        if (imageUri == null || !imageUri.equals(url)) {
            return;
        }
        // A missing or recycled bitmap cannot be drawn, so the placeholder is shown instead.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.d(TAG, "load image failed:" + url);
            resetToDefaultImage();
        } else {
            setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            // The fade-in runs only when enabled. Its listener makes the view visible when the
            // animation ends.
            if (readyAnimationEnabled) {
                startAnimation(fadeInAnimation);
            }
        }
    }

    protected final void onLoadFailed(String imageUri) {
        // A failure for an earlier URI leaves the current image alone, as in onLoadComplete.
        if (imageUri == null || !imageUri.equals(url)) {
            return;
        }
        Log.d(TAG, "load image failed:" + url);
        resetToDefaultImage();
    }

    /**
     * Sets the view visible at the end of the fade-in, so it stays shown after the animation.
     */
    static class FadeInListener implements Animation.AnimationListener {
        final URIImageView view;

        FadeInListener(final URIImageView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * runWith casts the object it receives to URIImageView and resets it to the placeholder. The
     * owner is kept in the view field.
     */
    static class DefaultImageReset extends ECRunnable {
        final URIImageView view;

        DefaultImageReset(final URIImageView owner, final URIImageView target) {
            super(target);
            view = owner;
        }

        @Override
        public final void runWith(Object obj) {
            ((URIImageView) obj).resetToDefaultImage();
        }
    }
}
