/*
 * Finds the index of a tapped tab in the layout's strip and moves the layout's ViewPager to that
 * page. Views that are not in the strip are ignored.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

class SlidingTabLayout$TabClickListener
  implements View.OnClickListener
{
  final SlidingTabLayout tabLayout;

  SlidingTabLayout$TabClickListener(SlidingTabLayout tabLayout)
  {
    this.tabLayout = tabLayout;
  }

  @Override
  public void onClick(View view)
  {
    for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
    {
      if (view == tabLayout.tabStrip.getChildAt(i))
      {
        tabLayout.viewPager.setCurrentItem(i);
        break;
      }
    }
  }
}
