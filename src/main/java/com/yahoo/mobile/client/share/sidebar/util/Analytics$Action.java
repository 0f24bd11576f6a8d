/*
 * Interaction types for analytics events; each constant's string is the action sendEvent records
 * and also what toString returns.
 */
package com.yahoo.mobile.client.share.sidebar.util;

public enum Analytics$Action
{
  TAP("tap"),
  PAN("pan"),
  AUTO_REVEAL("autoreveal"),
  EXPAND("expand"),
  COLLAPSE("collapse");

  final String value;

  Analytics$Action(String value)
  {
    this.value = value;
  }

  @Override
  public final String toString()
  {
    return this.value;
  }
}
