package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose height is its width times a ratio, unless measuring by the ratio is turned off. */
public class RectangularFrameLayout extends FrameLayout {
    private float ratio;
    private boolean measureByAspectRatio = true;

    public RectangularFrameLayout(Context context) {
        super(context);
    }

    public RectangularFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setEnableMeasureByAspectRatio(boolean enable) {
        measureByAspectRatio = enable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, measureByAspectRatio ? heightSpec(widthMeasureSpec, heightMeasureSpec, ratio)
                : heightMeasureSpec);
    }

    /** An exact height of the width times ratio; the given height spec when ratio is 0. */
    static int heightSpec(int widthMeasureSpec, int heightMeasureSpec, float ratio) {
        if (ratio <= 0) {
            return heightMeasureSpec;
        }
        return MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY);
    }
}
