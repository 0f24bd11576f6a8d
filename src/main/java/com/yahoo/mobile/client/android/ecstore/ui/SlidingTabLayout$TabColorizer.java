package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Allows complete control over the colors drawn in the tab layout. Set with
 * {@link SlidingTabLayout#setCustomTabColorizer(SlidingTabLayout$TabColorizer)}.
 */
public interface SlidingTabLayout$TabColorizer
{
  /**
   * @return the color of the divider drawn to the right of {@code position}.
   */
  int getDividerColor(int position);

  /**
   * @return the color of the indicator used when {@code position} is selected.
   */
  int getIndicatorColor(int position);
}
