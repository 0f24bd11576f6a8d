/*
 * Lists integer resource IDs of type 0x7F0D. Each field is a lookup key for Resources.getInteger
 * and not the integer itself, so DEBUG_LEVEL's 2131558417 (0x7F0D0011) says nothing about the
 * level configured.
 */
package com.yahoo.mobile.client.share.android.appgraph;

public final class R$integer {
    public static final int DEBUG_LEVEL = 2131558417;
    public static final int LOG_FILE_MAX_SIZE = 2131558419;
    public static final int abc_config_activityDefaultDur = 2131558424;
    public static final int abc_config_activityShortDur = 2131558425;
    public static final int abc_max_action_buttons = 2131558410;
    public static final int cancel_button_image_alpha = 2131558427;
    public static final int google_play_services_version = 2131558428;
    public static final int status_bar_notification_info_maxnum = 2131558430;
}
