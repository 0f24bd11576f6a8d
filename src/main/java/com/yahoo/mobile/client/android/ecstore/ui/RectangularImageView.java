package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/** A URL image whose height is its width times a ratio (banners). */
public class RectangularImageView extends URIImageView {
    private float ratio;

    public RectangularImageView(Context context) {
        super(context);
    }

    public RectangularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height over width; 0 leaves the height to the layout. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, RectangularFrameLayout.heightSpec(widthMeasureSpec, heightMeasureSpec, ratio));
    }
}
