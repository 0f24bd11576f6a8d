/*
 * Layout IDs for two header variants, also present in camera's R$layout.
 */
package com.yahoo.mobile.client.android.libs.yapps;

public final class R$layout {
    public static final int share_activity_header = 2130903319;
    public static final int share_activity_header_rightnav_only = 2130903320;
}
