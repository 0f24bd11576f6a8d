/*
 * Fills a tree tier as two right triangles that share the vertical edge at x=37, on a grid 75
 * units wide and 46 units tall, scaled to the view's width. The right half takes the lighter teal
 * and the left half the darker one. The paths and paints are built on first draw and reused
 * afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class XmasTree1View extends View {

    private Paint lightPaint;
    private Paint darkPaint;
    private Path rightHalfPath;
    private Path leftHalfPath;

    public XmasTree1View(Context context) {
        super(context);
    }

    public XmasTree1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasTree1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both halves are rebuilt together if either one is missing, so they always share the same
        // density.
        if (rightHalfPath == null || leftHalfPath == null) {
            // One unit is width divided by 75. A width of 150 gives 2, which puts the apex at
            // (74,0), the base at y 92 and the right corner at x 148. The view needs a height of
            // about 46/75 of its width.
            float density = this.getWidth() / 75.f;
            rightHalfPath = new Path();
            rightHalfPath.moveTo(37 * density, 0 * density);
            rightHalfPath.lineTo(74 * density, 46 * density);
            rightHalfPath.lineTo(37 * density, 46 * density);
            rightHalfPath.close();

            leftHalfPath = new Path();
            leftHalfPath.moveTo(37 * density, 0 * density);
            leftHalfPath.lineTo(0 * density, 46 * density);
            leftHalfPath.lineTo(37 * density, 46 * density);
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
        // The lighter teal, with green at 196, goes on the right and the darker one, with green at
        // 187, on the left.
        canvas.drawPath(rightHalfPath, lightPaint);
        canvas.drawPath(leftHalfPath, darkPaint);
    }
}
