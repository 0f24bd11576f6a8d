/*
 * Draws a text label on a filled ribbon outline with a notch in one end. init reads the notch
 * depth, fill color and direction from styled attributes, and sets up a fill paint plus a copy of
 * the TextView paint for the text. onSizeChanged rebuilds the closed outline for the current size,
 * and onDraw fills it and draws the text along it instead of calling the TextView drawing.
 * Direction "left" puts the notch on the left; any other value, including null when there are no
 * attributes, puts it on the right.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * A regular {@link android.widget.TextView}-alike that renders in a ribbon-ish shape.
 */
public class RibbonTextView extends TextView {

    private Path ribbonPath;
    private Paint fillPaint;
    private Paint textPaint;

    /**
     * Notch depth in pixels, read from attribute index 0; the notch tip sits half this value in
     * from the edge, and onDraw also uses it to shift where the text starts.
     */
    private float triangleOffset = 0;
    private int fillColor = 0;
    private int textColor = getResources().getColor(R.color.white);
    private String direction;

    public RibbonTextView(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public RibbonTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RibbonTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoucherRibbonTextView, defStyle, 0);
            triangleOffset = ta.getDimension(0, 0);
            fillColor = ta.getColor(2, getResources().getColor(R.color.restricted_category_red));
            direction = ta.getString(1);
            if (null == direction) {
                direction = "left";
            }
            ta.recycle();
        }

        // Use software rendering below API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        fillPaint.setAntiAlias(true);

        // Copying the TextView paint keeps the view's text size and typeface; setTextColor must
        // run after this line, because the override ignores any call made while textPaint is still
        // null.
        textPaint = new Paint(getPaint());
        setTextColor(textColor);

        ribbonPath = new Path();
    }

    /**
     * Does not call super, so only textPaint and textColor change and the TextView's own color
     * state stays as it was.
     */
    @Override
    public void setTextColor(final int color) {
        if (null != textPaint) {
            textColor = color;
            textPaint.setColor(textColor);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example with w = 100, h = 40, triangleOffset = 20: left gives (0,40) (100,40) (100,0)
        // (0,0) (10,20) back to (0,40); right gives (0,40) (100,40) (90,20) (100,0) (0,0) (0,40).
        ribbonPath.reset();
        if ("left".equalsIgnoreCase(direction)) {
            ribbonPath.moveTo(0, h);
            ribbonPath.lineTo(w, h);
            ribbonPath.lineTo(w, 0);
            ribbonPath.lineTo(0, 0);
            ribbonPath.lineTo(0 + triangleOffset / 2, h / 2f);
            ribbonPath.lineTo(0, h);
        } else {
            ribbonPath.moveTo(0, h);
            ribbonPath.lineTo(w, h);
            ribbonPath.lineTo(w - triangleOffset / 2, h / 2f);
            ribbonPath.lineTo(w, 0);
            ribbonPath.lineTo(0, 0);
            ribbonPath.lineTo(0, h);
        }
        ribbonPath.close();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.drawPath(ribbonPath, fillPaint);
        if ("left".equalsIgnoreCase(direction)) {
            // The path starts at the bottom-left corner heading right, so the text runs along the
            // bottom edge; the negative vertical offset lifts it by the height below the baseline,
            // so the baseline lands where TextView would put it.
            canvas.drawTextOnPath(getText().toString(), ribbonPath, triangleOffset,
                    -(getHeight() - getBaseline()), textPaint);
        } else {
            canvas.drawTextOnPath(getText().toString(), ribbonPath, triangleOffset / 2,
                    -(getHeight() - getBaseline()), textPaint);
        }
    }

    /**
     * Get the length of the triangle's x-side.
     */
    public float getTriangleOffset() {
        return triangleOffset;
    }
}
