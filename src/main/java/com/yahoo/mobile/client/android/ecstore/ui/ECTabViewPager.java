package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;

/**
 * A pager with its row of tabs above it (one tab a page, each with room for a count). A tap on a
 * tab turns to its page, a tap on the current tab is told as such, and a swipe is told apart from
 * a tap. Swiping can be turned off.
 */
public class ECTabViewPager extends BaseViewPager {
    /** The tabs; put above the pager once the pager is in its layout. */
    public ECTabViewPager$ECTabViewPagerTitle titleView;
    /** When false, the pages are not swiped. */
    public boolean swipingEnabled = true;
    private ECTabViewPager$OnTabListener tabListener;
    private ECTabViewPager$OnTapSameTabListener tapSameTabListener;
    private boolean changingByTap;

    public ECTabViewPager(Context context) {
        this(context, null);
    }

    public ECTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new ECTabViewPager$ECTabViewPagerTitle(context, this);
        // a listener of its own: the pager's own onPageScrolled must stay ViewPager's
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ECTabViewPager.this.onPageSelected(position);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (titleView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(titleView, parent.indexOfChild(this), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Colours the tabs' indicator with the main category's theme colour; none keeps the default. */
    public void setMainCategoryId(String categoryId) {
        if (!TextUtils.isEmpty(categoryId)) {
            titleView.indicatorColor = ResourceUtils.getCategoryColor(getContext(), categoryId,
                    ResourceUtils.CategoryColorType.COLOR_THEME, false);
        }
    }

    public void setOnTabListener(ECTabViewPager$OnTabListener listener) {
        tabListener = listener;
    }

    public void setOnTapSameTabListener(ECTabViewPager$OnTapSameTabListener listener) {
        tapSameTabListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        titleView.populateTabs(adapter);
        ECTabViewPager$ECTabViewPagerTitle.moveIndicatorTo(titleView, getCurrentItem());
    }

    /** A tap on the tab at position. */
    void onTabTapped(int position) {
        if (position == getCurrentItem()) {
            if (tapSameTabListener != null) {
                tapSameTabListener.onTapOnTab(position);
            }
        } else {
            changingByTap = true;
            setCurrentItem(position);
            changingByTap = false;
            if (tabListener != null) {
                tabListener.onTabChangedByTap(position);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipingEnabled && super.onTouchEvent(event);
    }

    private void onPageSelected(int position) {
        ECTabViewPager$ECTabViewPagerTitle.moveIndicatorTo(titleView, position);
        if (!changingByTap && tabListener != null) {
            tabListener.onTabChangedBySwipe(position);
        }
    }
}
