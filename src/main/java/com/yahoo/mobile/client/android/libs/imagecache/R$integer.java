/*
 * Names integer resources, such as the config_ cache and thread-count settings, by int
 * identifiers; each field is the key used to read the configured number, not the number itself, so
 * config_diskCacheSize = 2131558412 says nothing about the cache size.
 */
package com.yahoo.mobile.client.android.libs.imagecache;

public final class R$integer {
    public static final int DEBUG_LEVEL = 2131558417;
    public static final int LOG_FILE_MAX_SIZE = 2131558419;
    public static final int abc_config_activityDefaultDur = 2131558424;
    public static final int abc_config_activityShortDur = 2131558425;
    public static final int abc_max_action_buttons = 2131558410;
    public static final int cancel_button_image_alpha = 2131558427;
    public static final int config_diskCacheSize = 2131558412;
    public static final int config_diskReaderThreadCount = 2131558413;
    public static final int config_dontUseByteBufferAboveDimPix = 2131558414;
    public static final int config_dontUseMemcacheAboveDimPix = 2131558415;
    public static final int config_httpDiskWriterThreadCount = 2131558416;
    public static final int google_play_services_version = 2131558428;
    public static final int status_bar_notification_info_maxnum = 2131558430;
}
