/*
 * Draws only a cleared circle. Its paint uses the CLEAR transfer mode, so the circle set through
 * setCircle erases the pixels it covers instead of painting over them.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class TransparentCircleView extends View {
    private TransparentCircleView$Circle circle = null;
    private Paint paint = new Paint();

    public TransparentCircleView(Context context) {
        super(context);
        initPaint();
    }

    public TransparentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TransparentCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        // CLEAR makes every covered pixel fully transparent, and anti-aliasing smooths the
        // circle's edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
    }

    /**
     * Does not invalidate the view, so the new circle, or no circle when null, appears on the next
     * draw.
     */
    public void setCircle(TransparentCircleView$Circle circle) {
        this.circle = circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (circle != null) {
            canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
        }
    }
}
