/*
 * Draws a fixed Christmas-tree figure on a grid 72 units wide, with each unit scaled to the view's
 * width. The first onDraw builds a ten-point star, six branch pieces, a trunk and three paints,
 * then sets initialized. Every later draw reuses those cached fields and fills them in a fixed
 * order. The initialized flag is the only thing that decides whether the geometry is built, so the
 * paths keep the width measured on that first draw.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

// Draws a tree with a star on top, scaled to the view's width
public class XmasHeartBeatingView extends View {

    /**
     * Becomes true only after every path and paint has been assigned in onDraw. Until then those
     * fields are null, so nothing may draw them before the first onDraw.
     */
    private boolean initialized;

    // Fixed paint parameters for the drawing
    private Paint starPaint;
    private Paint tealPaint;
    private Paint darkTealPaint;

    // Paths for the star and tree pieces
    private Path starPath;
    private Path upperRightBranchPath;
    private Path upperLeftBranchPath;
    private Path middleLeftBranchPath, middleRightBranchPath;
    private Path lowerLeftBranchPath, lowerRightBranchPath;
    private Path trunkPath;

    public XmasHeartBeatingView(Context context) {
        super(context);
    }

    public XmasHeartBeatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasHeartBeatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Draw the layout by breaking it down to the star and tree pieces
    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            // One grid unit in pixels is width divided by 72. For example, a width of 144 gives 2,
            // so the trunk's bottom edge at unit 89 lands at 178px. The whole figure therefore
            // needs a height of about 89/72 of the width. A width of 0 here gives a density of 0,
            // which puts every point at the origin.
            float density = getWidth() / 72.f;

            starPath = new Path();
            // The ten vertices alternate between outer tips, at (35,1), (41,6), (39,13), (31,13)
            // and (29,6), and inner corners. The lower inner corner (35,11) is the same point the
            // two upper branches start from.
            starPath.moveTo(35 * density, 1 * density);
            starPath.lineTo(37 * density, 5 * density);
            starPath.lineTo(41 * density, 6 * density);
            starPath.lineTo(38 * density, 9 * density);
            starPath.lineTo(39 * density, 13 * density);
            starPath.lineTo(35 * density, 11 * density);
            starPath.lineTo(31 * density ,13 * density);
            starPath.lineTo(32 * density, 9 * density);
            starPath.lineTo(29 * density, 6 * density);
            starPath.lineTo(33 * density, 5 * density);
            starPath.close();


            // The upper tier is two triangles that meet on the centre line x=35 and run from
            // (35,11) down to y=40. The right one reaches x=59 and the left one reaches x=12.
            upperRightBranchPath = new Path();
            upperRightBranchPath.moveTo(35 * density, 11 * density);
            upperRightBranchPath.lineTo(59 * density, 40 * density);
            upperRightBranchPath.lineTo(35 * density, 40 * density);
            upperRightBranchPath.close();

            upperLeftBranchPath = new Path();
            upperLeftBranchPath.moveTo(35 * density, 11 * density);
            upperLeftBranchPath.lineTo(12 * density, 40 * density);
            upperLeftBranchPath.lineTo(35 * density, 40 * density);
            upperLeftBranchPath.close();

            // The middle tier spans y 40–58. Its top edge runs from x 20 to 51, which is narrower
            // than the upper tier's base of 12–59, so the upper tier overhangs it. Its bottom
            // widens to x 6–65.
            middleRightBranchPath = new Path();
            middleRightBranchPath.moveTo(35 * density, 40 * density);
            middleRightBranchPath.lineTo(51 * density, 40 * density);
            middleRightBranchPath.lineTo(65 * density, 58 * density);
            middleRightBranchPath.lineTo(35 * density, 58 * density);
            middleRightBranchPath.close();

            middleLeftBranchPath = new Path();
            middleLeftBranchPath.moveTo(35 * density, 40 * density);
            middleLeftBranchPath.lineTo(35 * density, 58 * density);
            middleLeftBranchPath.lineTo(6 * density, 58 * density);
            middleLeftBranchPath.lineTo(20 * density, 40 * density);
            middleLeftBranchPath.close();

            // The lower tier spans y 58–75 and widens from x 13–57 to x 0–70. It is the widest
            // piece, touching the left edge at x=0 and stopping 2 units short of the right edge.
            lowerRightBranchPath = new Path();
            lowerRightBranchPath.moveTo(35 * density, 58 * density);
            lowerRightBranchPath.lineTo(57 * density, 58 * density);
            lowerRightBranchPath.lineTo(70 * density, 75 * density);
            lowerRightBranchPath.lineTo(35 * density, 75 * density);
            lowerRightBranchPath.close();

            lowerLeftBranchPath = new Path();
            lowerLeftBranchPath.moveTo(35 * density, 58 * density);
            lowerLeftBranchPath.lineTo(13 * density, 58 * density);
            lowerLeftBranchPath.lineTo(0 * density, 75 * density);
            lowerLeftBranchPath.lineTo(35 * density, 75 * density);
            lowerLeftBranchPath.close();

            // The trunk is a rectangle from x 28 to 41 and y 75 to 89. It holds the lowest point
            // of the drawing, which sets the height the view needs.
            trunkPath = new Path();
            trunkPath.moveTo(28 * density, 75 * density);
            trunkPath.lineTo(41 * density, 75 * density);
            trunkPath.lineTo(41 * density, 89 * density);
            trunkPath.lineTo(28 * density, 89 * density);
            trunkPath.close();

            // Initialize three paint objects for the three colors
            darkTealPaint = new Paint();
            darkTealPaint.setAntiAlias(true);
            darkTealPaint.setColor(Color.rgb(0, 187, 172));

            tealPaint = new Paint();
            tealPaint.setAntiAlias(true);
            tealPaint.setColor(Color.rgb(0, 196, 172));

            starPaint = new Paint();
            starPaint.setAntiAlias(true);
            starPaint.setColor(Color.rgb(255, 186, 0));

            // This is set last, so a failure partway through the block leaves the flag false and
            // the next draw starts the build again.
            initialized = true;
        }

        // Draw the star and the pieces that make up the tree
        canvas.drawPath(starPath, starPaint);
        canvas.drawPath(upperRightBranchPath, tealPaint);
        canvas.drawPath(upperLeftBranchPath, darkTealPaint);
        canvas.drawPath(middleRightBranchPath, darkTealPaint);
        canvas.drawPath(middleLeftBranchPath, tealPaint);
        canvas.drawPath(lowerRightBranchPath, tealPaint);
        canvas.drawPath(lowerLeftBranchPath, darkTealPaint);
        canvas.drawPath(trunkPath, darkTealPaint);
    }
}
