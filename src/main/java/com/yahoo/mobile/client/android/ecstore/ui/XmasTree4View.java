/*
 * Fills a single dark teal block with a 20:32 aspect ratio, with the paint built once and the size
 * recomputed on every draw.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Draws a rectangle scaled to the view's width
public class XmasTree4View extends View {

    private Paint darkPaint;

    public XmasTree4View(Context context) {
        super(context);
    }

    public XmasTree4View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasTree4View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (darkPaint == null) {
            darkPaint = new Paint();
            darkPaint.setAntiAlias(true);
            darkPaint.setColor(Color.rgb(0, 187, 172));
        }

        // Unlike the cached paths in the other views, this is recomputed on each draw, so the
        // block follows width changes. A width of 40 gives 2, which makes the block 40×64px. The
        // view needs a height of 1.6 times its width to show the whole block, and anything past
        // its bounds is clipped.
        float density = this.getWidth() / 20.f;
        canvas.drawRect(0, 0, 20 * density, 32 * density, darkPaint);
    }
}
