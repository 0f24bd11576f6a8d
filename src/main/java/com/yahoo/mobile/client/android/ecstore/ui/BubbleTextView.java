/*
 * Draws a filled triangle hanging below a TextView's bottom edge, like a speech-bubble tail. Its
 * size, its distance from the right edge and its color come from layout attributes. init reads the
 * attributes and sets up the paint, and onSizeChanged rebuilds the triangle path for each new
 * size. dispatchDraw then widens the clip so the triangle, which lies outside the view bounds, is
 * painted after the text.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * This view extend from TextView and draw a triangle below the view.
 */
public class BubbleTextView extends TextView {

    private Path path;
    private Paint paint;
    /**
     * All of these stay zero when the view is created without attributes, which gives an empty
     * path and a color of 0, fully transparent.
     */
    private float triangleWidth = 0;
    private float triangleHeight = 0;
    private float triangleOffset = 0;
    private int triangleColor = 0;

    public BubbleTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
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
        if (attrs != null) {
            // Reads the CouponReminder styleable by index: 1 is the width, 2 the height, 3 the
            // offset from the right edge and 4 the color, which is blue when unset.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CouponReminder, defStyle, 0);
            triangleHeight = a.getDimension(2, 0);
            triangleWidth = a.getDimension(1, 0);
            triangleOffset = a.getDimension(3, 0);
            triangleColor = a.getColor(4, Color.BLUE);
            a.recycle();
        }

        paint = new Paint();
        paint.setColor(triangleColor);
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        // The base sits on the bottom edge and ends triangleOffset from the right, with the apex
        // pointing down; for example, w 200, h 60, offset 20, width 30 and height 10 give
        // (150,60), (165,70) and (180,60).
        path.moveTo(w - triangleOffset - triangleWidth, h);
        path.lineTo(w - triangleOffset - triangleWidth / 2, h + triangleHeight);
        path.lineTo(w - triangleOffset, h);
        path.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // expand the region to extend out of the layout bounds
        Rect clip = canvas.getClipBounds();
        // The triangle lies below the view, so the clip is grown by 50 px each way; a triangle
        // taller than that would be cut off.
        clip.inset(-50, -50);
        canvas.clipRect(clip, Region.Op.REPLACE);

        // draw the triangle
        canvas.drawPath(path, paint);
    }

    public float getTriangleWidth() {
        return triangleWidth;
    }

    public float getTriangleHeight() {
        return triangleHeight;
    }

    public float getTriangleOffset() {
        return triangleOffset;
    }

}
