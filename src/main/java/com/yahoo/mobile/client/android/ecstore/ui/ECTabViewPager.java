package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;

/**
 * A pager with a row of tabs above its pages, one a page with its title and an optional count.
 * Tapping a tab shows its page; the listeners hear whether a page came by a tap or a swipe, and
 * when the tab of the page already shown is tapped again. Swiping can be turned off.
 */
public class ECTabViewPager extends ViewPager {

    public interface OnTabListener {
        void onTabChangedByTap(int position);

        void onTabChangedBySwipe(int position);
    }

    public interface OnTapSameTabListener {
        void onTapOnTab(int position);
    }

    /** The tab row, laid out above the pages. */
    public ECTabViewPagerTitle titleView;
    /** False keeps the user from swiping to another page. */
    public boolean swipingEnabled = true;
    private String mainCategoryId;
    private OnTabListener tabListener;
    private OnTapSameTabListener tapSameTabListener;
    /** Set while the page change comes from a tap on a tab. */
    private boolean changingByTap;

    public ECTabViewPager(Context context) {
        this(context, null);
    }

    public ECTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new ECTabViewPagerTitle(context, this);
        LayoutParams params = new LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        addView(titleView, params);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ECTabViewPagerTitle.moveIndicatorTo(titleView, position);
                if (tabListener != null) {
                    if (changingByTap) {
                        tabListener.onTabChangedByTap(position);
                    } else {
                        tabListener.onTabChangedBySwipe(position);
                    }
                }
                changingByTap = false;
            }
        });
    }

    /** The main category whose colour marks the selected tab; null for the app's colour. */
    public void setMainCategoryId(String categoryId) {
        mainCategoryId = categoryId;
        ECTabViewPagerTitle.moveIndicatorTo(titleView, getCurrentItem());
    }

    public void setOnTabListener(OnTabListener listener) {
        tabListener = listener;
    }

    public void setOnTapSameTabListener(OnTapSameTabListener listener) {
        tapSameTabListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        titleView.populateTabs(adapter);
        ECTabViewPagerTitle.moveIndicatorTo(titleView, getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipingEnabled && super.onTouchEvent(event);
    }

    /** A tap on a tab: its page, or the same-tab listener when that page is already shown. */
    final void onTabTapped(int position) {
        if (position == getCurrentItem()) {
            if (tapSameTabListener != null) {
                tapSameTabListener.onTapOnTab(position);
            }
        } else {
            changingByTap = true;
            setCurrentItem(position);
        }
    }

    /** The row of tabs: a tab a page, the selected one in the category's colour. */
    @ViewPager.DecorView
    public static class ECTabViewPagerTitle extends LinearLayout {
        private final ECTabViewPager pager;

        public ECTabViewPagerTitle(Context context, ECTabViewPager pager) {
            super(context);
            this.pager = pager;
            setOrientation(HORIZONTAL);
        }

        /** One tab for each of the adapter's pages, titled with the page title. */
        public void populateTabs(PagerAdapter adapter) {
            removeAllViews();
            if (adapter == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                View tab = inflater.inflate(R.layout.ec_tab_view_pager_tab, this, false);
                ((TextView) tab.findViewById(R.id.category_tab_primary_title)).setText(adapter.getPageTitle(i));
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.onTabTapped(position);
                    }
                });
                addView(tab);
            }
        }

        /** Marks the tab at position as the selected one. */
        public static void moveIndicatorTo(ECTabViewPagerTitle title, int position) {
            int selectedColor = ResourceUtils.getCategoryColor(title.getContext(), title.pager.mainCategoryId,
                    ResourceUtils.CategoryColorType.COLOR_THEME, false);
            for (int i = 0; i < title.getChildCount(); i++) {
                View tab = title.getChildAt(i);
                tab.setSelected(i == position);
                ((TextView) tab.findViewById(R.id.category_tab_primary_title)).setTextColor(
                        i == position ? selectedColor : title.getResources().getColor(R.color.ec_text_medium_gray));
            }
        }
    }
}
