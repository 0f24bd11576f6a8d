/*
 * Maps string resource names to int IDs in the 0x7f08 range. The text itself is not here: it is
 * fetched by passing the ID to Resources.getString or Context.getString, which also picks the text
 * for the device's locale. Each value is a compile-time constant copied into callers at build
 * time, so renumbering needs a full rebuild. Fields follow ASCII name order, which places the
 * capitalised BUILD_TYPE first.
 */
package com.yahoo.mobile.client.share.telemetry;

public final class R$string {
    /**
     * BUILD_TYPE is a string ID, 0x7f08040e, not a build-type value. Reading the field gives that
     * number, and the text behind it needs a getString call.
     */
    public static final int BUILD_TYPE = 0x7f08040e;
    /**
     * The abc_ entries start at 0x7f080000 and climb in name order to 0x7f080012, skipping
     * 0x7f080008 and 0x7f080009.
     */
    public static final int abc_action_bar_home_description = 0x7f080000;
    public static final int abc_action_bar_home_description_format = 0x7f080001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f080002;
    public static final int abc_action_bar_up_description = 0x7f080003;
    public static final int abc_action_menu_overflow_description = 0x7f080004;
    public static final int abc_action_mode_done = 0x7f080005;
    public static final int abc_activity_chooser_view_see_all = 0x7f080006;
    public static final int abc_activitychooserview_choose_application = 0x7f080007;
    public static final int abc_search_hint = 0x7f08000a;
    public static final int abc_searchview_description_clear = 0x7f08000b;
    public static final int abc_searchview_description_query = 0x7f08000c;
    public static final int abc_searchview_description_search = 0x7f08000d;
    public static final int abc_searchview_description_submit = 0x7f08000e;
    public static final int abc_searchview_description_voice = 0x7f08000f;
    public static final int abc_shareactionprovider_share_with = 0x7f080010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f080011;
    public static final int abc_toolbar_collapse_description = 0x7f080012;
    public static final int accept = 0x7f080442;
    public static final int app_name = 0x7f0800f7;
    public static final int app_not_available = 0x7f0800f8;
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f080444;
    public static final int auth_google_play_services_client_google_display_name = 0x7f080445;
    public static final int cancel = 0x7f0800f9;
    public static final int cast_notification_connected_message = 0x7f080446;
    public static final int cast_notification_connecting_message = 0x7f080447;
    public static final int cast_notification_disconnect = 0x7f080448;
    /**
     * The common_ entries from here down to common_open_on_phone take the unbroken run 0x7f080013
     * to 0x7f080030. common_signin_button_text and its _long form sit far off, at 0x7f08044a and
     * 0x7f08044b.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f080013;
    public static final int common_android_wear_update_text = 0x7f080014;
    public static final int common_android_wear_update_title = 0x7f080015;
    public static final int common_google_play_services_api_unavailable_text = 0x7f080016;
    public static final int common_google_play_services_enable_button = 0x7f080017;
    public static final int common_google_play_services_enable_text = 0x7f080018;
    public static final int common_google_play_services_enable_title = 0x7f080019;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f08001a;
    public static final int common_google_play_services_install_button = 0x7f08001b;
    public static final int common_google_play_services_install_text_phone = 0x7f08001c;
    public static final int common_google_play_services_install_text_tablet = 0x7f08001d;
    public static final int common_google_play_services_install_title = 0x7f08001e;
    public static final int common_google_play_services_invalid_account_text = 0x7f08001f;
    public static final int common_google_play_services_invalid_account_title = 0x7f080020;
    public static final int common_google_play_services_needs_enabling_title = 0x7f080021;
    public static final int common_google_play_services_network_error_text = 0x7f080022;
    public static final int common_google_play_services_network_error_title = 0x7f080023;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f080024;
    public static final int common_google_play_services_notification_ticker = 0x7f080025;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f080026;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f080027;
    public static final int common_google_play_services_unknown_issue = 0x7f080028;
    public static final int common_google_play_services_unsupported_text = 0x7f080029;
    public static final int common_google_play_services_unsupported_title = 0x7f08002a;
    public static final int common_google_play_services_update_button = 0x7f08002b;
    public static final int common_google_play_services_update_text = 0x7f08002c;
    public static final int common_google_play_services_update_title = 0x7f08002d;
    public static final int common_google_play_services_updating_text = 0x7f08002e;
    public static final int common_google_play_services_updating_title = 0x7f08002f;
    public static final int common_open_on_phone = 0x7f080030;
    public static final int common_signin_button_text = 0x7f08044a;
    public static final int common_signin_button_text_long = 0x7f08044b;
    public static final int copy_message_error_toast = 0x7f0800fa;
    public static final int copy_message_success_toast = 0x7f0800fb;
    public static final int create_calendar_message = 0x7f08044c;
    public static final int create_calendar_title = 0x7f08044d;
    /**
     * The date, time and duration format entries hold the ID of a pattern, not the pattern, so the
     * pattern text has to be fetched before it can be used for formatting.
     */
    public static final int date_format_month_day = 0x7f0800fc;
    public static final int date_format_month_day_year = 0x7f0800fd;
    public static final int date_time_format_long = 0x7f0800fe;
    public static final int date_time_format_long_24 = 0x7f0800ff;
    public static final int date_time_format_short = 0x7f080100;
    public static final int date_time_format_short_24 = 0x7f080101;
    /**
     * Names ending in _1 and _n come in pairs on adjacent IDs. The pairs are day at
     * 0x7f080102/0x7f080103, hr at 0x7f08010a/0x7f08010b, min at 0x7f08010d/0x7f08010e, month at
     * 0x7f08010f/0x7f080110, sec at 0x7f08011a/0x7f08011b and year at 0x7f080121/0x7f080122.
     */
    public static final int day_1 = 0x7f080102;
    public static final int day_n = 0x7f080103;
    public static final int decline = 0x7f08044e;
    public static final int download_app = 0x7f080104;
    public static final int download_app_generic_partner = 0x7f080105;
    public static final int duration_format_hours = 0x7f080106;
    public static final int duration_format_minutes = 0x7f080107;
    public static final int duration_format_seconds = 0x7f080108;
    public static final int edit = 0x7f080109;
    public static final int hello = 0x7f080236;
    public static final int hr_1 = 0x7f08010a;
    public static final int hr_n = 0x7f08010b;
    public static final int loading = 0x7f08010c;
    public static final int min_1 = 0x7f08010d;
    public static final int min_n = 0x7f08010e;
    public static final int month_1 = 0x7f08010f;
    public static final int month_n = 0x7f080110;
    public static final int mr_media_route_button_content_description = 0x7f080031;
    public static final int mr_media_route_chooser_searching = 0x7f080032;
    public static final int mr_media_route_chooser_title = 0x7f080033;
    public static final int mr_media_route_controller_disconnect = 0x7f080034;
    /**
     * The pause, play, settings_description and stop controller entries use 0x7f08045e to
     * 0x7f080461, away from the rest of the mr_ entries at 0x7f080031 to 0x7f080036. A shared name
     * prefix says nothing about where a value lies.
     */
    public static final int mr_media_route_controller_pause = 0x7f08045e;
    public static final int mr_media_route_controller_play = 0x7f08045f;
    public static final int mr_media_route_controller_settings_description = 0x7f080460;
    public static final int mr_media_route_controller_stop = 0x7f080461;
    public static final int mr_system_route_name = 0x7f080035;
    public static final int mr_user_route_category_name = 0x7f080036;
    public static final int no = 0x7f080112;
    public static final int no_google_play_dialog_message = 0x7f080113;
    public static final int no_google_play_dialog_title = 0x7f080114;
    public static final int no_handling_application_toast = 0x7f080115;
    /**
     * Turned into text without a lookup, this field gives its decimal value 2131230998
     * (0x7f080116), not the words it names.
     */
    public static final int ok = 0x7f080116;
    public static final int sec_1 = 0x7f08011a;
    public static final int sec_n = 0x7f08011b;
    public static final int short_time_format = 0x7f08011c;
    /**
     * status_bar_notification_info_overflow pairs by name with
     * R$integer.status_bar_notification_info_maxnum (0x7f0d001e), but the two are separate IDs in
     * separate classes.
     */
    public static final int status_bar_notification_info_overflow = 0x7f080037;
    public static final int store_picture_message = 0x7f08049c;
    public static final int store_picture_title = 0x7f08049d;
    public static final int year_1 = 0x7f080121;
    public static final int year_n = 0x7f080122;
    /**
     * yes, at 0x7f080123, is the last field by name. The largest value in the class is
     * store_picture_title at 0x7f08049d.
     */
    public static final int yes = 0x7f080123;
}
