/*
 * Clips the URL image's drawing to a circle centred in the view.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/** A URL image shown inside a circle (store icons). */
public class CircledImageView extends URIImageView {
    private final Path clip = new Path();

    public CircledImageView(Context context) {
        super(context);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on each draw so the circle follows the current size, with a radius of half the
        // shorter side; a wide view therefore clips to a centred circle, not an oval.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring drops the clip, so anything a subclass draws after super.onDraw, such as the
        // badge dot, is not cut by the circle.
        canvas.restore();
    }
}
