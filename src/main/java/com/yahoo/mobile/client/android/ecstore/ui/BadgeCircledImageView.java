/*
 * Adds a red badge dot on top of the circled image, drawn after the circle so it sits over the
 * picture; setBadgeVisible redraws only when the state actually changes.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A circled store icon with a red dot at its top right while the store has something unseen. */
public class BadgeCircledImageView extends CircledImageView {
    public boolean isBadgeVisible;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeCircledImageView(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
    }

    public BadgeCircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(Color.RED);
    }

    public void setBadgeVisible(boolean visible) {
        if (isBadgeVisible != visible) {
            isBadgeVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isBadgeVisible) {
            // The radius is a tenth of the shorter side and the centre sits two radii in from the
            // top and right edges; for a 100x80 view the radius is 8 and the centre is (84, 16).
            float radius = Math.min(getWidth(), getHeight()) / 10f;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, badgePaint);
        }
    }
}
