/*
 * Holds handles for integer resources, read through Resources.getInteger, and the values are
 * inlined into users at compile time. A field is the handle, not the number it names.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

public final class R$integer {
    public static final int DEBUG_LEVEL = 2131558417;
    public static final int EYC_TTL = 2131558418;
    public static final int LOG_FILE_MAX_SIZE = 2131558419;
    public static final int abc_config_activityDefaultDur = 2131558424;
    public static final int abc_config_activityShortDur = 2131558425;
    public static final int abc_max_action_buttons = 2131558410;
    public static final int cancel_button_image_alpha = 2131558427;
    public static final int google_play_services_version = 2131558428;
    /**
     * progressBarMaxValue's 2131558429 identifies the resource, not the maximum itself. Using the
     * handle directly as a bound would give a wildly wrong limit.
     */
    public static final int progressBarMaxValue = 2131558429;
    public static final int sharing_dialog_height = 2131558400;
    public static final int sharing_dialog_width = 2131558401;
    public static final int sharing_grid_dialog_height = 2131558402;
    public static final int sharing_grid_dialog_width = 2131558403;
    public static final int sharing_item_threshold = 2131558404;
    public static final int sharing_size_indicator = 2131558409;
    public static final int status_bar_notification_info_maxnum = 2131558430;
    
    public R$integer() {
        super();
    }
}
