package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Class derived from {@code BlurImageView} to add blur effect support and export the view in square shape.
 */
public class BlurSquareImageView extends BlurImageView {

    public BlurSquareImageView(Context context) {
        super(context);
    }

    public BlurSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height is set to the measured width and heightMeasureSpec is not used, so the square's
     * size comes from the width alone.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
