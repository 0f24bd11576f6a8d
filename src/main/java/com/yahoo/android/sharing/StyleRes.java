/*
 * Style ids for the share dialog's light and dark themes, their grid variants, and its untitled
 * dialog layout, as compile-time constants.
 */
package com.yahoo.android.sharing;

/**
 * Style resource ids of the share dialog.
 */
public final class StyleRes {
    public static final int Theme_Sharing_Dark = 2131493235;
    public static final int Theme_Sharing_Grid_Dark = 2131493237;
    public static final int Theme_Sharing_Grid_Light = 2131493238;
    public static final int Theme_Sharing_Light = 2131493239;
    public static final int Widget_Sharing_DialogLayout_NoTitle = 2131493446;
}
