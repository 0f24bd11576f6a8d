/*
 * Holds integer identifiers for layout resources, passed to the Android layout inflation APIs.
 */
package com.yahoo.mobile.client.share.crashmanager;

public final class R$layout {
   public static final int share_activity_header = 2130903319;
   public static final int share_activity_header_rightnav_only = 2130903320;
}
