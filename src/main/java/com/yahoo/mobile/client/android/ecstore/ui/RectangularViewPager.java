package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * A pager of images whose height is its width times a ratio (square by default), which reports
 * taps on the current page. It can draw a row of page dots over a dark mask at its bottom.
 */
public class RectangularViewPager extends ViewPager {
    private float ratio = 1f;
    private RectangularViewPager$OnClickItemListener onClickItemListener;
    private GestureDetector tapDetector;

    /** Drawables shown in place of the dot at their position. */
    public final SparseArray<Drawable> itemDrawables = new SparseArray<Drawable>();
    private boolean indicatorsShown;
    private int indicatorMinimumCount;
    private int indicatorForceHighlightPosition = -1;
    private int indicatorColor = Color.WHITE;
    private int maskBottomOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectangularViewPager(Context context) {
        this(context, null);
    }

    public RectangularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up tap detection; call once the pager is in its layout. */
    public void setupPager() {
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickItemListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
                    onClickItemListener.onClickItem(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void setOnClickItemListener(RectangularViewPager$OnClickItemListener listener) {
        onClickItemListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, RectangularFrameLayout.heightSpec(widthMeasureSpec, heightMeasureSpec, ratio));
    }

    public void showIndicators() {
        indicatorsShown = true;
        invalidate();
    }

    /** The dot row has at least this many dots, even with fewer pages. */
    public void setIndicatorMinimumCount(int count) {
        indicatorMinimumCount = count;
        invalidate();
    }

    public int getIndicatorMinimumCount() {
        return indicatorMinimumCount;
    }

    /** Highlights this dot instead of the current page's; -1 follows the current page again. */
    public void setIndicatorForceHighlightPosition(int position) {
        indicatorForceHighlightPosition = position;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Raises the mask and the dots by this many pixels from the bottom edge. */
    public void setMaskBottomOffset(int offset) {
        maskBottomOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!indicatorsShown) {
            return;
        }
        int count = Math.max(getAdapter() == null ? 0 : getAdapter().getCount(), indicatorMinimumCount);
        float left = getScrollX();
        float bottom = getHeight() - maskBottomOffset;
        float maskHeight = getResources().getDimension(R.dimen.image_pager_mask_height);
        paint.setShader(new LinearGradient(0, bottom - maskHeight, 0, bottom, Color.TRANSPARENT, 0x66000000,
                Shader.TileMode.CLAMP));
        canvas.drawRect(left, bottom - maskHeight, left + getWidth(), bottom, paint);
        paint.setShader(null);

        float space = getResources().getDimension(R.dimen.image_pager_indicator_spaces);
        float radius = space / 4;
        float x = left + (getWidth() - (count - 1) * space) / 2;
        float y = bottom - maskHeight / 2;
        int highlighted = indicatorForceHighlightPosition >= 0 ? indicatorForceHighlightPosition : getCurrentItem();
        for (int i = 0; i < count; i++, x += space) {
            Drawable drawable = itemDrawables.get(i);
            if (drawable != null) {
                drawable.setBounds((int) (x - 2 * radius), (int) (y - 2 * radius), (int) (x + 2 * radius), (int) (y + 2 * radius));
                drawable.setAlpha(i == highlighted ? 255 : 128);
                drawable.draw(canvas);
            } else {
                paint.setColor(i == highlighted ? indicatorColor : 0x80FFFFFF);
                canvas.drawCircle(x, y, radius, paint);
            }
        }
    }
}
