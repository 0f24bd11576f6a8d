package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Stop posted 30 seconds after each start call.
 */
class SnowfallView$2
  implements Runnable
{
  final SnowfallView snowfallView;

  SnowfallView$2(SnowfallView snowfallView)
  {
    this.snowfallView = snowfallView;
  }

  public void run()
  {
    this.snowfallView.setSnowFallEnabled(false);
  }
}
