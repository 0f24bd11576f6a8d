/*
 * Fills a gold ten-point star on a grid 22 units wide, scaled to the view's width. The path and
 * paint are each built on the first onDraw that finds them null, and every later draw reuses them.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class XmasStarView extends View {

    private Paint starPaint;
    private Path starPath;

    public XmasStarView(Context context) {
        super(context);
    }

    public XmasStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (starPath == null) {
            // One unit is width divided by 22. A width of 44 gives 2, so the star's tips at units
            // 0–21 reach 42px on both axes. A square view therefore shows the whole star, and the
            // path keeps the width measured at this first draw.
            float density = this.getWidth() / 22.f;
            starPath = new Path();
            // The vertices alternate between outer tips, at (10,0), (21,8), (17,21), (4,21) and
            // (0,8), and the inner corners between them.
            starPath.moveTo(10 * density, 0 * density);
            starPath.lineTo(14 * density, 7 * density);
            starPath.lineTo(21 * density, 8 * density);
            starPath.lineTo(16 * density, 13 * density);
            starPath.lineTo(17 * density, 21 * density);
            starPath.lineTo(10 * density, 17 * density);
            starPath.lineTo(4 * density, 21 * density);
            starPath.lineTo(5 * density, 13 * density);
            starPath.lineTo(0 * density, 8 * density);
            starPath.lineTo(7 * density, 7 * density);
            starPath.close();
        }

        // The paint is checked apart from the path, so either can be built without rebuilding the
        // other.
        if (starPaint == null) {
            starPaint = new Paint();
            starPaint.setAntiAlias(true);
            starPaint.setColor(Color.rgb(255, 186, 0));
        }
        canvas.drawPath(starPath, starPaint);

    }
}
