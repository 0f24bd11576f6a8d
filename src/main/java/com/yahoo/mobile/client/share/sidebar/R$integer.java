/*
 * Declares named int identifiers for integer resources, laid out the way Android's build tools
 * generate an R class. Each field is public static final with a literal value, so Java copies the
 * number into every class that reads it at compile time. A changed value here only reaches callers
 * once they are recompiled.
 */
package com.yahoo.mobile.client.share.sidebar;

public final class R$integer {
    /**
     * Fields are sorted by name in ASCII order, uppercase first, not by value: DEBUG_LEVEL is
     * 2131558417, while the later abc_max_action_buttons is 2131558410.
     */
    public static final int DEBUG_LEVEL = 2131558417;
    public static final int EYC_TTL = 2131558418;
    public static final int LOG_FILE_MAX_SIZE = 2131558419;
    public static final int SidebarExpandAnimationMaxDuration = 2131558420;
    public static final int SidebarExpandAnimationUnitDuration = 2131558421;
    public static final int abc_config_activityDefaultDur = 2131558424;
    public static final int abc_config_activityShortDur = 2131558425;
    public static final int abc_max_action_buttons = 2131558410;
    public static final int account_avatar_pager_weight = 2131558405;
    public static final int account_details_pager_weight = 2131558406;
    public static final int account_pager_weight = 2131558407;
    public static final int account_sso_image_round_corner_radius = 2131558408;
    public static final int cancel_button_image_alpha = 2131558427;
    public static final int config_diskCacheSize = 2131558412;
    public static final int config_diskReaderThreadCount = 2131558413;
    public static final int config_dontUseByteBufferAboveDimPix = 2131558414;
    public static final int config_dontUseMemcacheAboveDimPix = 2131558415;
    public static final int config_httpDiskWriterThreadCount = 2131558416;
    public static final int google_play_services_version = 2131558428;
    public static final int progressBarMaxValue = 2131558429;
    public static final int sharing_dialog_height = 2131558400;
    public static final int sharing_dialog_width = 2131558401;
    public static final int sharing_grid_dialog_height = 2131558402;
    public static final int sharing_grid_dialog_width = 2131558403;
    public static final int sharing_item_threshold = 2131558404;
    public static final int sharing_size_indicator = 2131558409;
    public static final int status_bar_notification_info_maxnum = 2131558430;

    /**
     * The constructor does nothing, and every member is static, so an instance carries no data.
     */
    public R$integer() {
    }
}
