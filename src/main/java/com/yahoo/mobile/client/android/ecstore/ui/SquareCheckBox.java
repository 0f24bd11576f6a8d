/*
 * Checkbox that sizes itself from the width spec alone and ignores the height spec.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox whose height is 90% of its width.
 * 
 */
public class SquareCheckBox extends CheckBox {

    public SquareCheckBox(Context context) {
        super(context);
    }

    public SquareCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // getDefaultSize uses the spec size when the parent gives an exact or at-most size, and the
      // suggested minimum width only when the spec is unspecified. Height is 0.9 of that width,
      // truncated, e.g. 101 px wide gives 90 px tall.
      int size = getSuggestedMinimumWidth();
      int measuredWidth = getDefaultSize(size, widthMeasureSpec);
      int measuredHeight = (int) (measuredWidth * 0.90);
      setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
