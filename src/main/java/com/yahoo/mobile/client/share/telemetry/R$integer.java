/*
 * Lists integer resource IDs in the 0x7f0d range. Each field, such as DEBUG_LEVEL = 0x7f0d0011, is
 * the key passed to Resources.getInteger and not the configured number itself.
 */
package com.yahoo.mobile.client.share.telemetry;

public final class R$integer {
    public static final int DEBUG_LEVEL = 0x7f0d0011;
    public static final int LOG_FILE_MAX_SIZE = 0x7f0d0013;
    public static final int abc_config_activityDefaultDur = 0x7f0d0018;
    public static final int abc_config_activityShortDur = 0x7f0d0019;
    public static final int abc_max_action_buttons = 0x7f0d000a;
    public static final int cancel_button_image_alpha = 0x7f0d001b;
    public static final int google_play_services_version = 0x7f0d001c;
    public static final int status_bar_notification_info_maxnum = 0x7f0d001e;
}
