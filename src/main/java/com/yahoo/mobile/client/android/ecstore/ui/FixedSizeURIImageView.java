/*
 * Sizes an image view so its height follows its width by a fixed ratio. The ratio is read once at
 * construction from the styled attributes, or from a float dimension resource when none is given,
 * and onMeasure applies it on every measure pass.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.yahoo.mobile.client.android.ecstore.R;

public class FixedSizeURIImageView extends URIImageView {
    private float aspectRatio;

    public FixedSizeURIImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FixedSizeURIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FixedSizeURIImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle
    ) {
        if (attrs != null) {
            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.FixedSizeURIImageView, defStyle, 0
            );
            // Index 0 is the first attribute in the FixedSizeURIImageView styleable; when the XML
            // omits it, the resource ratio is used instead.
            aspectRatio = a.getFloat(0, getDefaultAspectRatio());
            a.recycle();
        } else {
            aspectRatio = getDefaultAspectRatio();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keep the aspect ratio
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width times the ratio, truncated: width 720 with ratio 0.5 gives 360. The
        // width is taken from the spec whatever its mode.
        int viewHeight = (int) (viewWidth * aspectRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private float getDefaultAspectRatio() {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.home_image_width_height_ratio, value, true);
        return value.getFloat();
    }
}
