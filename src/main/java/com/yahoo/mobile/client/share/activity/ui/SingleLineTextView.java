package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$styleable;

/**
 * An enhanced {@link android.widget.TextView} which does not wrap to multiple lines, and falls
 * back to a specified minimum text size once the text is ellipsized.
 */
public class SingleLineTextView extends TextView {

    /**
     * Pixels. A value of 0 means no minimum, and the shrink below is skipped.
     */
    private float minTextSize = 0;
    /**
     * Never reset, so the size fallback is applied at most once per view.
     */
    private boolean minSizeApplied = false;

    public SingleLineTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Do not wrap to multiple lines
        setSingleLine();

        // Single-line truncation will ellipsize in the center
        setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // Read the attribute set
        TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.SingleLineTextView, 0, 0);
        // Keeps 0 when the attribute is absent.
        minTextSize = a.getDimension(R$styleable.SingleLineTextView_minTextSize, minTextSize);

        // Set the initial text size properly
        if (getTextSize() < minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        // The TypedArray must not be used after recycle.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first so the layout reflects the current text and width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!minSizeApplied) {
            Layout layout = getLayout();
            if (layout != null && layout.getEllipsisCount(0) > 0) {
                if (minTextSize != 0) {
                    // Uses pixels because getDimension returns pixels.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                }

                // Set even when there is no minimum, so the check stops after the first ellipsized
                // measure.
                minSizeApplied = true;
            }
        }
    }
}
