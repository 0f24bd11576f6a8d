/*
 * Relays ViewPager page events to the owning SlidingTabLayout: it moves the strip's indicator and
 * the tab scroll position, then forwards each event to the layout's pageChangeListener when one is
 * set. The last scroll state is kept so that a page selection snaps the tabs only when the pager
 * is idle. While a drag or settle is in progress, onPageScrolled drives the tabs instead.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class SlidingTabLayout$InternalViewPagerListener implements ViewPager.OnPageChangeListener
{
  private int scrollState;
  final SlidingTabLayout tabLayout;

  SlidingTabLayout$InternalViewPagerListener(SlidingTabLayout tabLayout)
  {
    this.tabLayout = tabLayout;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    int childCount = tabLayout.tabStrip.getChildCount();
    // Positions that have no tab are dropped, so getChildAt and the indicator only ever see an
    // existing tab.
    if ((childCount == 0) || (position < 0) || (position >= childCount))
      return;
    tabLayout.tabStrip.setSelectedPositionAndOffset(position, positionOffset);
    View childAt = tabLayout.tabStrip.getChildAt(position);
    int offsetPixels = 0;
    if (childAt != null)
      offsetPixels = (int)(childAt.getWidth() * positionOffset);
    tabLayout.scrollToTab(position, offsetPixels);
    if (tabLayout.pageChangeListener != null)
      tabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    this.scrollState = state;
    if (tabLayout.pageChangeListener != null)
      tabLayout.pageChangeListener.onPageScrollStateChanged(state);
  }

  @Override
  public void onPageSelected(int position)
  {
    if (this.scrollState == ViewPager.SCROLL_STATE_IDLE)
    {
      tabLayout.tabStrip.setSelectedPositionAndOffset(position, 0.0F);
      tabLayout.scrollToTab(position, 0);
    }
    if (tabLayout.pageChangeListener != null)
      tabLayout.pageChangeListener.onPageSelected(position);
  }
}
