/*
 * Fills a tree tier as two right triangles that share the vertical edge at x=45, on a grid 90
 * units wide and 56 units tall, scaled to the view's width. Its shading is the reverse of the
 * neighbouring tiers: the right half is the darker teal and the left half the lighter one. The
 * paths and paints are built on first draw and reused afterwards.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class XmasTree2View extends View {

    private Paint darkPaint;
    private Paint lightPaint;
    private Path rightHalfPath;
    private Path leftHalfPath;

    public XmasTree2View(Context context) {
        super(context);
    }

    public XmasTree2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasTree2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rightHalfPath == null || lightPaint == null) {
            // One unit is width divided by 90. A width of 180 gives 2, which puts the apex at
            // (90,0), the base at y 112 and the right corner at x 178. The view needs a height of
            // about 56/90 of its width.
            float density = this.getWidth() / 90.f;
            rightHalfPath = new Path();
            rightHalfPath.moveTo(45 * density, 0 * density);
            rightHalfPath.lineTo(89 * density, 56 * density);
            rightHalfPath.lineTo(45 * density, 56 * density);
            rightHalfPath.close();

            leftHalfPath = new Path();
            leftHalfPath.moveTo(45 * density, 0 * density);
            leftHalfPath.lineTo(0 * density, 56 * density);
            leftHalfPath.lineTo(45 * density, 56 * density);
            leftHalfPath.close();
        }

        // Both paints are recreated together if either one is missing.
        if (darkPaint == null || lightPaint == null) {
            darkPaint = new Paint();
            darkPaint.setAntiAlias(true);
            darkPaint.setColor(Color.rgb(0, 187, 172));

            lightPaint = new Paint();
            lightPaint.setAntiAlias(true);
            lightPaint.setColor(Color.rgb(0, 196, 172));
        }

        // The darker teal fills the right half, which swaps the sides used by the tiers above and
        // below.
        canvas.drawPath(rightHalfPath, darkPaint);
        canvas.drawPath(leftHalfPath, lightPaint);
    }
}
