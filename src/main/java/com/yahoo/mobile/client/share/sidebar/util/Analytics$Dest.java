/*
 * Destinations recorded as an event's destination. toString and the public value field give the
 * same string, and CUSTOM and CUSTOM_SIDEBAR share the value "custom".
 */
package com.yahoo.mobile.client.share.sidebar.util;

public enum Analytics$Dest
{
  TERMS("terms"),
  PRIVACY("privacy"),
  CUSTOM("custom"),
  MORE_SITES("more_sites"),
  IDENTITY_BAR_SHOW("identity_bar_show"),
  IDENTITY_BAR_HIDE("identity_bar_hide"),
  CUSTOM_SIDEBAR("custom"),
  NAVIGATION_SIDEBAR("navigation"),
  APP("app"),
  APPSTORE("appstore"),
  BROWSER("browser");

  public final String value;

  Analytics$Dest(String value)
  {
    this.value = value;
  }

  @Override
  public final String toString()
  {
    return this.value;
  }
}
