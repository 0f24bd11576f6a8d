/*
 * Extends a pager so that it draws a row of page indicator dots and a mask strip near its bottom
 * edge, sizes its height to its tallest child, and passes mostly vertical drags to its parent.
 * Styling starts from resource defaults in field initializers. XML attributes in initialize can
 * override it, and public setters can change it later; some setters invalidate to redraw.
 * dispatchDraw paints the pages first, then the mask and the dots. Each dot is tinted through the
 * selected or unselected path chosen by the pager type. Page-change animations run through a
 * nested Scroller, installed by reflection, whose duration setScrollDurationFactor scales.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.yahoo.mobile.client.android.ecstore.R;

import java.lang.reflect.Field;

/**
 * Custom view pager with indicator and mask
 * props can be defined by XML as well
 * each instance will have its indicator and mask defined
 */
public class ECViewPager extends BaseViewPager {

    /**
     * Last touch position, used to compare horizontal and vertical movement between consecutive
     * move events.
     */
    private float lastX;
    private float lastY;
    private float deltaX;
    private float deltaY;


    /**
     * Declared before the other resource-backed fields because field initializers run in textual
     * order and the ones below read it.
     */
    private Resources resources = getContext().getResources();

    // indicator setting
    private boolean indicatorsEnabled = false;
    private Drawable indicatorDrawable = resources.getDrawable(R.drawable.indicator_selected);
    /**
     * Optional per-position dot drawables keyed by page index; positions with no entry share
     * indicatorDrawable, so that one drawable is re-tinted before each use.
     */
    public SparseArray<Drawable> itemDrawables = new SparseArray<Drawable>();
    private int indicatorSpacing = resources.getDimensionPixelOffset(R.dimen.ec_viewpager_indicator_spacing);
    private int selectedIndicatorColor = resources.getColor(R.color.ec_viewpager_indicator);
    private int unselectedIndicatorColor = resources.getColor(R.color.ec_viewpager_indicator_unselected);
    private int indicatorHeight = resources.getDimensionPixelOffset(R.dimen.ec_default_indicator_height);
    private int indicatorMinimumCount = 0;
    /**
     * A negative value means the highlighted dot follows the current page; zero or more pins the
     * highlight to that index.
     */
    private int indicatorForcedPosition = -1;

    // mask setting
    private boolean maskEnabled = true;
    private Drawable maskDrawable = resources.getDrawable(R.drawable.bg_viewpager_mask);
    private int maskHeight = resources.getDimensionPixelOffset(R.dimen.ec_viewpager_mask_height);
    /**
     * Pixels between the view's bottom edge and the bottom of the mask; the dots sit a further
     * indicatorHeight above that line.
     */
    private int maskBottomOffset = 0;

    // type setting
    private ECViewPagerType type = ECViewPagerType.Default;

    // scroller
    private ECViewPagerScroller scroller = null;

    public ECViewPager(Context context) {
        super(context);
        initialize(context, null);
    }

    public ECViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    /**
     * Keeps one page on each side of the current one attached, so that those children are also
     * measured in onMeasure.
     */
    private void initialize(Context context, AttributeSet attrs) {
        setOffscreenPageLimit(1);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ECViewPager, 0, 0);

            try {
                // Unknown integers make fromValue throw IllegalArgumentException, so the XML type
                // must be 0 or 1.
                type = ECViewPagerType.fromValue(typedArray.getInt(R.styleable.ECViewPager_type, 0));
                maskEnabled = typedArray.getBoolean(R.styleable.ECViewPager_mask_enabled, true);
                // A missing attribute yields null here, so the default drawable is loaded again
                // below rather than left unset.
                indicatorDrawable = typedArray.getDrawable(R.styleable.ECViewPager_indicator);
                if (indicatorDrawable == null) {
                    indicatorDrawable = resources.getDrawable(R.drawable.indicator_selected);
                }
                indicatorSpacing = typedArray.getDimensionPixelSize(R.styleable.ECViewPager_indicator_spacing,
                        resources.getDimensionPixelOffset(R.dimen.ec_viewpager_indicator_spacing));
                selectedIndicatorColor = typedArray.getColor(R.styleable.ECViewPager_indicator_color_selected,
                        resources.getColor(R.color.ec_viewpager_indicator));
                unselectedIndicatorColor = typedArray.getColor(R.styleable.ECViewPager_indicator_color_unselected,
                        resources.getColor(R.color.ec_viewpager_indicator_unselected));
                indicatorMinimumCount = typedArray.getInt(R.styleable.ECViewPager_indicator_min_count, 0);
                indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.ECViewPager_indicator_height,
                        resources.getDimensionPixelOffset(R.dimen.ec_default_indicator_height));

            } finally {
                typedArray.recycle();
            }
        }

        //
        //       Replace the ViewPager's scroller via reflection so that the scroll duration can be scaled
        //
        try {
            // Field "b" is set on this instance to the new scroller, and static field "a" is read
            // with get(null) and passed in as its interpolator. Any failure is only printed, which
            // leaves scroller null and makes setScrollDurationFactor a no-op.
            Field scrollerField = ViewPager.class.getDeclaredField("b");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("a");
            interpolatorField.setAccessible(true);

            scroller = new ECViewPagerScroller(
                    getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a factor of 2 doubles every later page-change animation, and 0.5 halves it.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.durationFactor = scrollFactor;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean done = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaX = 0;
                deltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();

                // Deltas are measured from the previous move event, not from the down event, so
                // each step is judged on its own.
                deltaX = Math.abs(x - lastX);
                deltaY = Math.abs(y - lastY);

                lastX = x;
                lastY = y;

                // When a step is more vertical than horizontal, the event is not consumed and the
                // parent may intercept, for example a vertically scrolling list. Otherwise
                // interception is disallowed and the pager handles the drag.
                if (deltaX < deltaY) {
                    this.requestDisallowInterceptTouchEvent(false);
                    done = false;
                    return done;
                }
                break;
            default:
                break;
        }

        this.requestDisallowInterceptTouchEvent(true);
        done = super.onTouchEvent(ev);
        return done;
    }

    // size the pager's height to its tallest child
    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        // Measure all children so the height can be taken from the tallest one
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View tallest = null;

        // Children are measured with the pager's width minus horizontal padding and the incoming
        // height spec, so each reports its natural height.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        final int childWidthMeasureSpec =
                MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), widthMode);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                child.measure(childWidthMeasureSpec, heightMeasureSpec);
                // Track the tallest child.
                if (tallest == null || child.getMeasuredHeight() > tallest.getMeasuredHeight()) {
                    tallest = child;
                }
            }
        }

        if (tallest != null) {
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            int contentHeight;

            // Example: with AT_MOST 500 and a tallest child of 320, the height becomes AT_MOST
            // 320. With UNSPECIFIED it becomes EXACTLY 320. An EXACTLY spec is kept unchanged.
            if (heightMode == MeasureSpec.EXACTLY) {
                contentHeight = heightSize;
            } else {
                contentHeight = tallest != null ? tallest.getMeasuredHeight() : 0;
                if (heightMode == MeasureSpec.AT_MOST) {
                    contentHeight = Math.min(contentHeight, heightSize);
                }
            }

            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (contentHeight > 0 && mode == MeasureSpec.UNSPECIFIED) {
                mode = MeasureSpec.EXACTLY;
            }
            final int finalHeight = MeasureSpec.makeMeasureSpec(contentHeight, mode);
            heightMeasureSpec = finalHeight;

            // Measuring again with the new height spec makes the pager take on the tallest child's
            // height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Y coordinate of the bottom edge of the dots, leaving indicatorHeight of space between them
     * and the mask's bottom line.
     */
    private int getIndicatorsBottomOffset() {
        return getHeight() - maskBottomOffset - indicatorHeight;
    }

    /**
     * The Default type tints with a SRC_ATOP color filter. O2OTutorial sets the fill color and so
     * requires the drawable to be a GradientDrawable, or the cast throws.
     */
    private void setDrawForSelectedItem(Drawable drawable) {
        switch (type) {
        case Default:
            drawable.setColorFilter(selectedIndicatorColor, PorterDuff.Mode.SRC_ATOP);
            break;
        case O2OTutorial:
            ((GradientDrawable) drawable).setColor(selectedIndicatorColor);
        }
    }

    private void setDrawForUnSelectedItem(Drawable drawable) {
        switch (type) {
        case Default:
            drawable.setColorFilter(unselectedIndicatorColor, PorterDuff.Mode.SRC_ATOP);
            break;
        case O2OTutorial:
            ((GradientDrawable) drawable).setColor(unselectedIndicatorColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // draw indicator
        if (indicatorsEnabled) {
            // draw mask
            if (maskEnabled) {
                // The mask is only drawn when indicators are enabled. Its bounds are shifted by
                // scrollX so that it stays fixed on screen while pages scroll under it.
                int top = getHeight() - maskBottomOffset;
                int offsetX = this.getScrollX();
                maskDrawable.setBounds(offsetX, top - maskHeight, offsetX + getWidth(), top);
                maskDrawable.draw(canvas);
            }

            PagerAdapter adapter = getAdapter();
            int itemCount = 0;
            int currentItem = 0;
            if (adapter != null) {
                itemCount = adapter.getCount();
                // If the indicator override is enabled, use that instead
                currentItem = getIndicatorHighlightPosition();
            }

            // The minimum count can force extra dots. For example, one page with a minimum of 3
            // draws three dots, and fewer than two dots draws nothing.
            itemCount = Math.max(itemCount, indicatorMinimumCount);

            if (itemCount > 1) {
                final int indicatorWidth = indicatorDrawable.getIntrinsicWidth();

                // Example: 3 dots that are 10 px wide with 6 px spacing give 3*10 + 2*6 = 42. In a
                // 300 px wide view the first dot starts at (300-42)/2 = 129 plus scrollX.
                final int indicatorTotalWidth = (itemCount * indicatorWidth) + ((itemCount - 1) * indicatorSpacing);

                // Position the left side of where indicators are drawn with respect to the width of the screen and
                // the current scroll position of the page / screen.
                int offsetX = this.getScrollX();
                int offsetLeft = (getWidth() - indicatorTotalWidth) / 2 + offsetX;
                int indicatorsBottomOffset = getIndicatorsBottomOffset();

                for (int i = 0; i < itemCount; i++) {
                    Drawable drawable = itemDrawables.get(i);
                    if (drawable == null) {
                        drawable = indicatorDrawable;
                    }

                    // The tint is applied on every draw because dots without their own drawable
                    // share one instance; the last tint set would otherwise carry over.
                    if (i != currentItem) {
                        setDrawForUnSelectedItem(drawable);
                    } else {
                        setDrawForSelectedItem(drawable);
                    }

                    // Each dot is a square that is indicatorWidth on each side, with its bottom on
                    // indicatorsBottomOffset.
                    drawable.setBounds(offsetLeft, indicatorsBottomOffset - indicatorWidth, offsetLeft + indicatorWidth,
                            indicatorsBottomOffset);
                    drawable.draw(canvas);

                    offsetLeft += indicatorWidth + indicatorSpacing;

                }
            }
        }
    }

    // enable the indicator for current viewpager
    public final void showIndicators() {
        indicatorsEnabled = true;
        // Indicators stay off until this is called; there is no call that turns them back off.
        invalidate(); // This will trigger a redraw
    }

    public void setMaskBottomOffset(int maskBottomOffset) {
        this.maskBottomOffset = maskBottomOffset;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        selectedIndicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Takes effect on the next redraw, since this does not invalidate.
     */
    public void setIndicatorMinimumCount(int min) {
        indicatorMinimumCount = min;
    }

    public int getIndicatorMinimumCount() {
        return indicatorMinimumCount;
    }

    public int getIndicatorHighlightPosition() {
        return indicatorForcedPosition < 0 ? getCurrentItem() : indicatorForcedPosition;
    }

    /**
     * Pass a negative value to go back to highlighting the current page; like the minimum count,
     * this waits for the next redraw.
     */
    public void setIndicatorForceHighlightPosition(int position) {
        indicatorForcedPosition = position;
    }

    // Scroller whose scroll duration is scaled by a factor
    public class ECViewPagerScroller extends Scroller {

        /**
         * Multiplier applied to each requested scroll duration; the result is truncated to an int,
         * so 250 ms times 1.5 gives 375 ms.
         */
        double durationFactor = 1;

        public ECViewPagerScroller(Context context) {
            super(context);
        }

        public ECViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }

    public enum ECViewPagerType {
        Default(0),
        O2OTutorial(1);

        int value;

        ECViewPagerType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants: 0 gives Default, 1 gives O2OTutorial, and any other
         * value throws.
         */
        static ECViewPagerType fromValue(int value) {
            for (ECViewPagerType type : ECViewPagerType.values()) {
                if (type.value == value) {
                    return type;
                }
            }

            throw new IllegalArgumentException();
        }
    }

}
