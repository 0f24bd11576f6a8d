/*
 * Single shared sender of sidebar analytics events. Each track method picks the event name, action
 * and destination for one kind of interaction and passes them to sendEvent. sendEvent turns them
 * into parameters and hands them to the tracking library. The public enabled flag gates every
 * event: sendEvent checks it as well, so no path sends while it is false.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

public class Analytics
{
  private static final Analytics instance = new Analytics();
  /**
   * Public and mutable; callers such as the more-sites dialog read it directly before preparing an
   * event.
   */
  public boolean enabled = true;

  /**
   * Prefers the item's key. A key that is null, empty or only whitespace falls back to the
   * tracking info's app name, so key " " with app name "mail" gives "mail". With null info the
   * blank key is returned unchanged.
   */
  public static String resolveAppName(Analytics$ItemTrackingInfo info, SidebarMenuItem item)
  {
    String key = item.key;
    if (((key == null) || (key.trim().length() == 0)) && (info != null))
      key = info.appName;
    return key;
  }

  /**
   * Protected; getInstance returns the one instance created when the class loads.
   */
  protected Analytics()
  {
  }

  public static final Analytics getInstance()
  {
    return instance;
  }

  public final void trackFooterTap(Analytics$Dest dest)
  {
    if (this.enabled)
      sendEvent("sbsdk_footer_tap", null, Analytics$Action.TAP, null, dest.value);
  }

  public final void trackInProductNavigation(SidebarMenuItem item, boolean expanded)
  {
    if (this.enabled)
    {
      Analytics$ItemTrackingInfo info = item.getTrackingInfo();
      if (expanded)
        sendEvent("sbsdk_in_product_navigation", info, Analytics$Action.EXPAND, null, resolveAppName(info, item));
      else
        sendEvent("sbsdk_in_product_navigation", info, Analytics$Action.COLLAPSE, null, resolveAppName(info, item));
    }
  }

  public final void trackNavigation(SidebarMenuItem item, boolean expanded)
  {
    if (this.enabled)
    {
      Analytics$ItemTrackingInfo info = item.getTrackingInfo();
      if (expanded)
        sendEvent("sbsdk_navigation", info, Analytics$Action.EXPAND, null, resolveAppName(info, item));
      else
        sendEvent("sbsdk_navigation", info, Analytics$Action.COLLAPSE, null, resolveAppName(info, item));
    }
  }

  public final void trackAppLaunch(Analytics$ItemTrackingInfo info, int launchType)
  {
    if (this.enabled)
    {
      // 2 goes to the app store, 3 to the browser, anything else to the app
      String dest = Analytics$Dest.APP.value;
      if (launchType == 2)
        dest = Analytics$Dest.APPSTORE.value;
      else if (launchType == 3)
        dest = Analytics$Dest.BROWSER.value;
      sendEvent("sbsdk_app_launch", info, Analytics$Action.TAP, info.appName, dest);
    }
  }

  public final void trackNavigationTap(Analytics$Dest dest)
  {
    if (this.enabled)
      sendEvent("sbsdk_navigation", null, Analytics$Action.TAP, null, dest.value);
  }

  public final void trackEditMode(boolean shown)
  {
    if (this.enabled)
      sendEvent(shown ? "sbsdk_edit_mode_show" : "sbsdk_edit_mode_close", null, Analytics$Action.TAP, null, null);
  }

  /**
   * Has no enabled check of its own and relies on the one in sendEvent. dest must not be null,
   * because its value is read here.
   */
  public final void trackSidebarVisibility(boolean shown, Analytics$Action action, Analytics$Dest dest)
  {
    String eventName = "sbsdk_close_sidebar";
    if (shown)
      eventName = "sbsdk_show_sidebar";
    sendEvent(eventName, null, action, null, dest.value);
  }

  public final void sendEvent(String eventName, Analytics$ItemTrackingInfo info, Analytics$Action action, String appName, String dest)
  {
    if (this.enabled)
    {
      EventParams params = new EventParams();
      params.put("sdk_name", "sb");
      // Without tracking info, the position, section and level parameters are left out.
      if (info != null)
      {
        params.put("sb_pos", info.position);
        params.put("sb_sec", info.section);
        params.put("sb_level", info.level);
      }
      if (action != null)
        params.put("sb_act", action.value);
      if (appName != null)
        params.put("sb_app", appName);
      if (dest != null)
        params.put("sb_dest", dest);
      // The log string is only built when the tag is loggable at VERBOSE.
      if (Log.isLoggable("YWA-Analytics", Log.VERBOSE))
        Log.v("YWA-Analytics", String.format("YWA event: %1$s {%2$s}", eventName, params));
      YSNSnoopy.getInstance().trackEvent(eventName, true, params, 3);
    }
  }
}
