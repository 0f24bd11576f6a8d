/*
 * Layout resource IDs for two header variants and a photo-operations dialog and its list entry.
 */
package com.yahoo.mobile.client.android.libs.camera;

public final class R$layout {
    public static final int share_activity_header = 2130903319;
    public static final int share_activity_header_rightnav_only = 2130903320;
    public static final int photo_operations_dialog_view = 2130903297;
    public static final int photo_operations_list_entry = 2130903298;
}
