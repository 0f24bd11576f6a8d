/*
 * Builds a horizontal row of equal-width tabs from a PagerAdapter, one for each page, and each tab
 * passes its index to the owning ECTabViewPager when tapped. moveIndicatorTo then selects one tab
 * and shows only that tab's indicator, so populateTabs must run first: moveIndicatorTo walks
 * whatever children exist.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

/** The row of tabs of an ECTabViewPager: a tab a page, the current one marked by its indicator. */
public class ECTabViewPager$ECTabViewPagerTitle extends LinearLayout {
    final ECTabViewPager pager;
    int indicatorColor;

    public ECTabViewPager$ECTabViewPagerTitle(Context context, ECTabViewPager pager) {
        super(context);
        this.pager = pager;
        indicatorColor = context.getResources().getColor(R.color.ecstore_light_blue);
        setOrientation(HORIZONTAL);
    }

    /** Makes one tab for each page, titled by the page's title. */
    public void populateTabs(PagerAdapter adapter) {
        // Clears the old tabs so a new adapter never adds to the previous row; a null adapter
        // leaves the row empty.
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A final copy, so each click listener keeps its own index.
            final int position = i;
            ViewGroup tab = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ec_tab_view_pager_tab, this, false);
            ((TextView) tab.findViewById(R.id.category_tab_title)).setText(adapter.getPageTitle(i));
            tab.findViewById(R.id.category_tab_indicator).setBackgroundColor(indicatorColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.onTabTapped(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share; with four pages, each tab
            // takes a quarter of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Marks the tab at position as the current one. */
    public static void moveIndicatorTo(ECTabViewPager$ECTabViewPagerTitle titleView, int position) {
        for (int i = 0; i < titleView.getChildCount(); i++) {
            View tab = titleView.getChildAt(i);
            // A position outside 0..childCount-1, such as -1, leaves every tab unselected with its
            // indicator hidden.
            tab.setSelected(i == position);
            tab.findViewById(R.id.category_tab_indicator).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }
}
