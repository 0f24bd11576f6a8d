/*
 * Colorizer that cycles through its indicator and divider arrays by position modulo length, e.g.
 * position 5 with 2 colors uses index 1. Both arrays must be set and non-empty before use.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

class SlidingTabStrip$SimpleTabColorizer
  implements SlidingTabLayout$TabColorizer
{
  int[] indicatorColors;
  int[] dividerColors;

  @Override
  public final int getIndicatorColor(int position)
  {
    return this.indicatorColors[(position % this.indicatorColors.length)];
  }

  @Override
  public final int getDividerColor(int position)
  {
    return this.dividerColors[(position % this.dividerColors.length)];
  }
}
