package com.yahoo.mobile.client.share.sidebar.subnav;

import android.content.DialogInterface;
import android.util.Log;

import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Action;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Dest;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$ItemTrackingInfo;

class MoreSitesDialogFragment$1
  implements DialogInterface.OnClickListener
{
  final MoreSitesDialogFragment fragment;

  MoreSitesDialogFragment$1(MoreSitesDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // which is the tapped row. It indexes items directly, so the adapter rows must match the list
    // one to one.
    SidebarMenuItem item = this.fragment.items.get(which);
    if (this.fragment.onMenuItemClickListener != null)
    {
      Analytics analytics = Analytics.getInstance();
      // Tracking is sent only when a listener is set, always with the browser destination. The
      // tapped row overwrites the info's position.
      if (analytics.enabled)
      {
        String dest = Analytics$Dest.BROWSER.value;
        Analytics$ItemTrackingInfo info = item.getTrackingInfo();
        info.position = which;
        analytics.sendEvent("sbsdk_app_launch", info, Analytics$Action.TAP, info.appName, dest);
      }
      this.fragment.onMenuItemClickListener.onMenuItemClick(item);
    }
    else
    {
      Log.e("MoreSitesDialogFragment", "No menu click listener is set");
    }
    // The dialog closes whether or not a listener handled the click.
    dialog.dismiss();
  }
}
