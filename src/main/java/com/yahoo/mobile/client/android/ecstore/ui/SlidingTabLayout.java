package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

import java.util.Arrays;

/**
 * A horizontally scrolling row of tabs that follows a {@link ViewPager}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Pixels left of the selected tab after scrolling, so part of the previous tab stays visible.
     * It is not applied at the very start, so tab 0 sits flush.
     */
    private int titleOffset;

    private int tabTextSize;

    private int tabPaddingLeft;

    private int tabPaddingRight;

    private int tabPaddingTop;

    private int tabPaddingBottom;

    private int tabLayoutResId;

    private int tabTextViewId;

    private int textColor = getResources().getColor(
            R.color.light_blue
    );

    /**
     * Fallback for titleOffset. getDimensionPixelSize returns a default as-is, so this is used as
     * 24 pixels.
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read only when attrs is non-null. Otherwise the title offset, paddings and
     * text size all stay 0.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // The indices 0 to 5 below are positions in R.styleable.SlidingTabLayout. The
            // TypedArray is recycled in finally, even if a read throws.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SlidingTabLayout, 0, 0);

            try {
                titleOffset = a.getDimensionPixelSize(
                        0,
                        TITLE_OFFSET_DIPS
                );

                tabPaddingLeft = a.getDimensionPixelSize(
                        1,
                        10
                );

                tabPaddingTop = a.getDimensionPixelSize(
                        3,
                        10
                );

                tabPaddingRight = a.getDimensionPixelSize(
                        2,
                        10
                );

                tabPaddingBottom = a.getDimensionPixelSize(
                        4,
                        10
                );

                // Default text size is 16sp in pixels. At a scaled density of 2.0 that is 32px.
                tabTextSize = a.getDimensionPixelSize(
                        5,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 16,
                                getResources().getDisplayMetrics()
                        )
                );
            } finally {
                a.recycle();
            }
        }

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width when the tabs together are narrower.
        setFillViewport(true);

        // Must be created before createDefaultTabView runs, because that reads
        // tabStrip.bottomBorderThickness for its bottom padding.
        tabStrip = new SlidingTabStrip(context, attrs);

        // Add a temporary tab view strip
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placeholder tab so the strip has content before a pager is attached. setViewPager
        // removes it.
        tabStrip.addView(createDefaultTabView(getContext()));
    }

    /**
     * Set the text color
     * 
     * @param color
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Get the text color
     * 
     * @return The text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Set the {@link SlidingTabLayout$TabColorizer} to be used when colorizing the tabs.
     * 
     * @param tabColorizer
     */
    public void setCustomTabColorizer(SlidingTabLayout$TabColorizer tabColorizer) {
        // A custom colorizer takes precedence in onDraw until setSelectedIndicatorColors or
        // setDividerColors clears it.
        tabStrip.customTabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors
     * are treated as a circular array. Providing one color will mean that all
     * tabs are indicated with the same color.
     * 
     * @param colors
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabStrip.customTabColorizer = null;
        // At least one color is required. SimpleTabColorizer indexes by position % length, which
        // throws on an empty array.
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as
     * a circular array. Providing one color will mean that all tabs are
     * indicated with the same color.
     * 
     * @param colors
     */
    public void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.dividerColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. Page change events of the
     * view pager are passed on to this listener, so that you only need to set
     * the page change listener here.
     * 
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This receives events forwarded by the internal listener, because setViewPager takes over
        // the pager's own listener.
        pageChangeListener = listener;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the
     * pager content (number of tabs and tab titles) does not change after this
     * call has been made.
     * 
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        
        // Drops the placeholder tab and any tabs built for an earlier pager.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        
        if (viewPager != null) {
            // Replaces whatever listener the pager had. Outside listeners go through
            // setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(
                    new SlidingTabLayout$InternalViewPagerListener(this)
            );
            int stripWidth = this.getWidth();
            // Before the first layout the width is 0. For MATCH_PARENT, the view is measured
            // against the full screen width to get a usable estimate.
            if (stripWidth == 0 && this.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                int widthSpec = MeasureSpec.makeMeasureSpec(this.getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                this.measure(widthSpec, heightSpec);
                stripWidth = this.getMeasuredWidth();
            }

            // Create a tab view
            PagerAdapter adapter =  null;
            if(this.viewPager != null) {
                adapter = this.viewPager.getAdapter();
            }
            TextView textView;
            OnClickListener tabClickListener = new SlidingTabLayout$TabClickListener(this);
            // With no adapter, no tabs are added.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View tabView = null;
                textView = null;
                // Check if a custom tab layout is defined
                if (tabLayoutResId != 0) {
                    // The strip is passed as parent only to resolve layout params. The view is
                    // attached to the strip further down.
                    tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                    textView = (TextView) tabView.findViewById(tabTextViewId);
                }

                if (tabView == null) {
                    tabView = createDefaultTabView(getContext());
                }

                // If the custom layout has no view with tabTextViewId, the tab view itself is used
                // when it is a TextView. If neither applies, the title is not shown.
                if (textView == null && tabView instanceof TextView) {
                    textView = (TextView) tabView;
                }

                CharSequence pageTitle = adapter.getPageTitle(i);
                if (textView != null) {
                    textView.setText(pageTitle);
                }

                tabView.setOnClickListener(tabClickListener);

                tabStrip.addView(tabView);
            }
            if (tabStrip.getChildCount() == 0) {
                return;
            }
            // Equal share per tab, using integer division: a 1080px strip with 4 tabs gives 270px
            // each.
            int tabStripFixedWidth = stripWidth / tabStrip.getChildCount();
            int tabWidths[] = new int[tabStrip.getChildCount()];
            Arrays.fill(tabWidths, 0);
            int tabFixedWidths[] = new int[tabStrip.getChildCount()];
            Arrays.fill(tabFixedWidths, 0);
            // Each tab is measured unconstrained to get its natural width.
            for(int i=0; i<tabStrip.getChildCount(); ++i)
            {
                View tab = tabStrip.getChildAt(i);
                tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tabWidths[i] = tab.getMeasuredWidth();
            }
            int remainingWidth = stripWidth;
            int fixedTabs = 0;
            // Tabs wider than the equal share keep their natural width, and that width is taken
            // out of the space left to divide.
            for(int i=0; i<tabStrip.getChildCount(); ++i)
            {
                if (tabWidths[i] > tabStripFixedWidth) {
                    tabFixedWidths[i] = tabWidths[i];
                    View textOrViewPager = tabStrip.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabFixedWidths[i], ViewGroup.LayoutParams.WRAP_CONTENT);
                    textOrViewPager.setLayoutParams(layoutParams);
                    remainingWidth -= tabFixedWidths[i];
                    fixedTabs+=1;
                }
            }
            
            if (remainingWidth < 0) {
                for(int i=0; i<tabStrip.getChildCount(); ++i)
                {
                    View textOrViewPager = tabStrip.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabWidths[i], ViewGroup.LayoutParams.WRAP_CONTENT);
                    textOrViewPager.setLayoutParams(layoutParams);
                }
            } else {
                // The remaining tabs split the leftover space equally. Example: 1080px with
                // natural widths 400, 200, 150, 100 gives a 270px share. Only the 400px tab is
                // fixed, so 680 / 3 = 226px for each of the others.
                if (fixedTabs != tabStrip.getChildCount()) {
                    // The division is done on ints before it is stored as a float, so the
                    // remainder pixels are dropped.
                    float tabWidth = remainingWidth / (tabStrip.getChildCount() - fixedTabs);
                    for (int i = 0; i < tabStrip.getChildCount(); ++i) {
                        if (tabFixedWidths[i] == 0) {
                            View viewOrFirstChild = tabStrip.getChildAt(i);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            viewOrFirstChild.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Create a default view to be used for tabs. This is called when no custom
     * tab layout resource is set.
     */
    private TextView createDefaultTabView(Context context) {
        // The text color is copied when the view is created, so a later setTextColor does not
        // recolor tabs that already exist.
        TextView textView = new TextView(context);
        
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setTypeface(Typeface.DEFAULT);

        // selectableItemBackground gives a pressed state. It is resolved only on Honeycomb and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true
            );
            textView.setBackgroundResource(outValue.resourceId);
        }

        // Add padding
        textView.setPadding(
                tabPaddingLeft, tabPaddingTop, tabPaddingRight,
                tabPaddingBottom + tabStrip.bottomBorderThickness
        );
        
        // Keeps each tab to a single line of text.
        textView.setTextColor(textColor);
        textView.setMaxLines(1);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Brings the current page's tab into view on attach, since no pager callback may have
            // fired yet.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Out-of-range indices are ignored. positionOffset is in pixels, not a page fraction.
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Apply the title offset everywhere except at the very start
            if (tabIndex > 0 || positionOffset > 0) {
                // Example: a tab at left 500 with a 24px offset scrolls to 476.
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Assigned by setViewPager. TabClickListener dereferences it on every click.
     */
    ViewPager viewPager;

    final SlidingTabStrip tabStrip;

    ViewPager.OnPageChangeListener pageChangeListener;

}
