/*
 * An inline image span that keeps the text's line height and centers the drawable vertically on
 * the line; subclasses supply the drawable, which is cached through a weak reference.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public abstract class CenteredImageSpan extends DynamicDrawableSpan{
    
    private WeakReference<Drawable> mDrawableRef;    

    /**
     * The width reported is the right edge of the drawable's bounds, so it is 0 when the bounds
     * are unset.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = resolveDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // keep it the same as paint's fm
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x, 
            int top, int y, int bottom, Paint pain ) {
        Drawable d = resolveDrawable();
        
        // Offset from the line top; for example, top -30, bottom 8, descent 7 and an image 20 high
        // give (30+8-7-20)/2 = 5 with integer division.
        int height = (-pain.getFontMetricsInt().top + pain.getFontMetricsInt().bottom - pain.getFontMetricsInt().descent 
                - d.getIntrinsicHeight()) / 2;

        canvas.save();
        canvas.translate(x, top + height);
        d.draw(canvas);
        canvas.restore();
    }

    private Drawable resolveDrawable() {
        Drawable d = null;

        if (mDrawableRef != null) {
            d = mDrawableRef.get();
        }

        // Rebuilt from getDrawable when it is first needed, or after the garbage collector has
        // cleared the reference.
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

}
