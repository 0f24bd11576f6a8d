package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Deferred start, run on the next layout or immediately.
 */
class SnowfallView$1
  implements Runnable
{
  final SnowfallView snowfallView;

  SnowfallView$1(SnowfallView snowfallView)
  {
    this.snowfallView = snowfallView;
  }

  public void run()
  {
    this.snowfallView.setSnowFallEnabled(true);
  }
}
