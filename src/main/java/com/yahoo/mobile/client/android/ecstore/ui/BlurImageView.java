package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Class derived from {@code URIImageView} to add blur effect support.
 */
public class BlurImageView extends URIImageView {

    /**
     * Used when the layout gives no blur radius; a radius of 0 turns blurring off.
     */
    private static int defaultBlurRadius = 5;

    private int blurRadius;
    private int tintColor;
    private String logTag = BlurImageView.class.getSimpleName();

    public BlurImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Init method to load attributes from {@link AttributeSet} in Layout
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     * @param defStyle
     *            Style parameters
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurImageView, defStyle, 0);
        // Indexes 0 and 1 follow the attribute order of R.styleable.BlurImageView.
        blurRadius = a.getInteger(0, defaultBlurRadius);
        tintColor = a.getColor(1, 0);
        a.recycle();

        // A colour of 0 means no tint, so a fully transparent tint cannot be set.
        if (tintColor != 0) {
            // apply color filter
            setColorFilter(tintColor);
        }
    }

    @Override
    public synchronized void setURL(String urlString) {
        // The tint is applied again after every URL change, not only once in init.
        super.setURL(urlString);

        if (tintColor != 0) {
            // restore color filter
            setColorFilter(tintColor);
        }
    }

    @Override
    public final void onLoadComplete(String loadedUrl, Bitmap loadedImage) {
        // Results for any URL other than the current one are ignored, so a late load from an
        // earlier setURL cannot replace the image.
        if (loadedUrl != null && loadedUrl.equals(url)) {
            // for identifying error in load failure case
            boolean isFailedLoad = false;
            
            // don't blur empty image
            if (loadedImage != null && !loadedImage.isRecycled()) {
                setBlurBitmap(loadedImage);
            } else {
                Log.d(logTag, "load image failed:" + url);
                isFailedLoad = true;
                
                // set fallback default image
                resetToDefaultImage();
            }

            // The fade-in runs only when loading succeeded; the default image appears without it.
            if (readyAnimationEnabled && !isFailedLoad) {
                startAnimation(fadeInAnimation);
            }
        }
    }

    /**
     * Set foreground drawable image from the blurred bitmap.
     * 
     * @param unscaledBitmap
     *            Original bitmap to apply on
     */
    private void setBlurBitmap(Bitmap unscaledBitmap) {

        Bitmap foregroundBitmap = unscaledBitmap;
        // With a radius of 0 the original bitmap is shown as it is.
        if (blurRadius != 0) {
            foregroundBitmap = BitmapFactory.blur(unscaledBitmap, blurRadius);

            // set blurred bitmap as source image
            setImageBitmap(foregroundBitmap);
        }

        // create drawable from the bitmap
        Drawable newImage = new BitmapDrawable(getResources(), foregroundBitmap);

        // Apply foreground
        setImageDrawable(newImage);
    }
}
