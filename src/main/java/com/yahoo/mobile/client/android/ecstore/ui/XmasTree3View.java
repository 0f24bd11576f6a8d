/*
 * Fills a tree tier as two right triangles that share the vertical edge at x=54, on a grid 109
 * units wide and 66 units tall, scaled to the view's width. The right half is the lighter teal and
 * the left half the darker one, which matches the first tier. The paths and paints are built on
 * first draw and reused afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class XmasTree3View extends View {

    private Paint lightPaint;
    private Paint darkPaint;
    private Path rightHalfPath;
    private Path leftHalfPath;

    public XmasTree3View(Context context) {
        super(context);
    }

    public XmasTree3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasTree3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rightHalfPath == null || darkPaint == null) {
            // One unit is width divided by 109. A width of 218 gives 2, which puts the apex at
            // (108,0), the base at y 132 and the right corner at x 216. The view needs a height of
            // about 66/109 of its width.
            float density = this.getWidth() / 109.f;
            rightHalfPath = new Path();
            rightHalfPath.moveTo(54 * density, 0 * density);
            rightHalfPath.lineTo(108 * density, 66 * density);
            rightHalfPath.lineTo(54 * density, 66 * density);
            rightHalfPath.close();

            leftHalfPath = new Path();
            leftHalfPath.moveTo(54 * density, 0 * density);
            leftHalfPath.lineTo(0 * density, 66 * density);
            leftHalfPath.lineTo(54 * density, 66 * density);
            leftHalfPath.close();
        }

        // Both paints are recreated together if either one is missing.
        if (lightPaint == null || darkPaint == null) {
            lightPaint = new Paint();
            lightPaint.setAntiAlias(true);
            lightPaint.setColor(Color.rgb(0, 196, 172));

            darkPaint = new Paint();
            darkPaint.setAntiAlias(true);
            darkPaint.setColor(Color.rgb(0, 187, 172));
        }
        // The lighter teal goes on the right, the same arrangement as the first tier.
        canvas.drawPath(rightHalfPath, lightPaint);
        canvas.drawPath(leftHalfPath, darkPaint);
    }
}
