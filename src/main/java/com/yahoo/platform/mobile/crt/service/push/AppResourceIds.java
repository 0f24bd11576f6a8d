/*
 * Re-exports string resource ids under one class: each public static final int takes its value
 * from the R$string field of the same name. Code in this package can then refer to
 * AppResourceIds.x instead of R$string.x. There are no methods and nothing is computed; every
 * value is fixed once, when the class is initialized. Because each line reads an R$string field by
 * name, renaming or removing that field stops this class from compiling rather than failing at run
 * time.
 */
package com.yahoo.platform.mobile.crt.service.push;

/**
 * This class is the placeholder for API resource ids required.
 */
public final class AppResourceIds {
    /**
     * The abc_ group starts here, with action bar, action menu and action mode ids; each field
     * mirrors its R$string counterpart exactly, so the two names must stay identical.
     */
    public static final int abc_action_bar_home_description = R$string.abc_action_bar_home_description;
    public static final int abc_action_bar_home_description_format = R$string.abc_action_bar_home_description_format;
    public static final int abc_action_bar_home_subtitle_description_format = R$string.abc_action_bar_home_subtitle_description_format;
    public static final int abc_action_bar_up_description = R$string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R$string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R$string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R$string.abc_activity_chooser_view_see_all;

    /**
     * Activity chooser, search view and share action provider ids follow; the search view has five
     * separate description ids (clear, query, search, submit, voice) rather than one shared id.
     */
    public static final int abc_activitychooserview_choose_application = R$string.abc_activitychooserview_choose_application;
    public static final int abc_search_hint = R$string.abc_search_hint;
    public static final int abc_searchview_description_clear = R$string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R$string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R$string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R$string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R$string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R$string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R$string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R$string.abc_toolbar_collapse_description;
    /**
     * app_name and app_not_available carry no group prefix; they sit between the abc_ and common_
     * blocks but are copied the same way.
     */
    public static final int app_name = R$string.app_name;
    public static final int app_not_available = R$string.app_not_available;

    /**
     * Ids named common_android_wear_ and common_google_play_services_ start here; most cases have
     * separate _title and _text ids, and install text is split into _phone and _tablet variants,
     * so the caller chooses the variant itself.
     */
    public static final int common_android_wear_notification_needs_update_text = R$string.common_android_wear_notification_needs_update_text;
    public static final int common_android_wear_update_text = R$string.common_android_wear_update_text;
    public static final int common_android_wear_update_title = R$string.common_android_wear_update_title;
    public static final int common_google_play_services_api_unavailable_text = R$string.common_google_play_services_api_unavailable_text;
    public static final int common_google_play_services_enable_button = R$string.common_google_play_services_enable_button;
    public static final int common_google_play_services_enable_text = R$string.common_google_play_services_enable_text;
    public static final int common_google_play_services_enable_title = R$string.common_google_play_services_enable_title;
    public static final int common_google_play_services_error_notification_requested_by_msg = R$string.common_google_play_services_error_notification_requested_by_msg;
    public static final int common_google_play_services_install_button = R$string.common_google_play_services_install_button;
    public static final int common_google_play_services_install_text_phone = R$string.common_google_play_services_install_text_phone;
    public static final int common_google_play_services_install_text_tablet = R$string.common_google_play_services_install_text_tablet;
    public static final int common_google_play_services_install_title = R$string.common_google_play_services_install_title;
    public static final int common_google_play_services_invalid_account_text = R$string.common_google_play_services_invalid_account_text;
    public static final int common_google_play_services_invalid_account_title = R$string.common_google_play_services_invalid_account_title;
    public static final int common_google_play_services_needs_enabling_title = R$string.common_google_play_services_needs_enabling_title;
    public static final int common_google_play_services_network_error_text = R$string.common_google_play_services_network_error_text;
    public static final int common_google_play_services_network_error_title = R$string.common_google_play_services_network_error_title;
    public static final int common_google_play_services_notification_needs_update_title = R$string.common_google_play_services_notification_needs_update_title;
    public static final int common_google_play_services_notification_ticker = R$string.common_google_play_services_notification_ticker;
    public static final int common_google_play_services_sign_in_failed_text = R$string.common_google_play_services_sign_in_failed_text;
    public static final int common_google_play_services_sign_in_failed_title = R$string.common_google_play_services_sign_in_failed_title;
    public static final int common_google_play_services_unknown_issue = R$string.common_google_play_services_unknown_issue;
    public static final int common_google_play_services_unsupported_text = R$string.common_google_play_services_unsupported_text;
    public static final int common_google_play_services_unsupported_title = R$string.common_google_play_services_unsupported_title;
    /**
     * Update has button, text and title ids here, while updating has only text and title, so no
     * button id exists for that state.
     */
    public static final int common_google_play_services_update_button = R$string.common_google_play_services_update_button;
    public static final int common_google_play_services_update_text = R$string.common_google_play_services_update_text;
    public static final int common_google_play_services_update_title = R$string.common_google_play_services_update_title;
    public static final int common_google_play_services_updating_text = R$string.common_google_play_services_updating_text;
    public static final int common_google_play_services_updating_title = R$string.common_google_play_services_updating_title;
    public static final int common_open_on_phone = R$string.common_open_on_phone;

    /**
     * Media route (mr_) ids begin here; the play, pause, stop and settings ids of the same family
     * are declared further down, after the sign-in ids, not in this block.
     */
    public static final int mr_media_route_button_content_description = R$string.mr_media_route_button_content_description;
    public static final int mr_media_route_chooser_searching = R$string.mr_media_route_chooser_searching;
    public static final int mr_media_route_chooser_title = R$string.mr_media_route_chooser_title;
    public static final int mr_media_route_controller_disconnect = R$string.mr_media_route_controller_disconnect;
    public static final int mr_system_route_name = R$string.mr_system_route_name;
    public static final int mr_user_route_category_name = R$string.mr_user_route_category_name;
    public static final int status_bar_notification_info_overflow = R$string.status_bar_notification_info_overflow;

    /**
     * Date and time format ids come in long and short forms, each with a separate _24 id, so
     * choosing between the two clock styles is left to the caller; only the resource id is held
     * here, never the format text.
     */
    public static final int date_format_month_day_year = R$string.date_format_month_day_year;
    public static final int date_time_format_long = R$string.date_time_format_long;
    public static final int date_time_format_short = R$string.date_time_format_short;
    public static final int date_time_format_long_24 = R$string.date_time_format_long_24;
    public static final int date_time_format_short_24 = R$string.date_time_format_short_24;
    public static final int date_format_month_day = R$string.date_format_month_day;
    public static final int short_time_format = R$string.short_time_format;
    public static final int yes = R$string.yes;
    public static final int no = R$string.no;
    /**
     * Each time unit (day, hr, min, sec, month, year) has an _n and a _1 id; the class holds both
     * and selects neither, so any choice by count happens in the code that reads them.
     */
    public static final int day_n = R$string.day_n;
    public static final int day_1 = R$string.day_1;
    public static final int hr_n = R$string.hr_n;
    public static final int hr_1 = R$string.hr_1;
    public static final int min_n = R$string.min_n;
    public static final int min_1 = R$string.min_1;
    public static final int sec_n = R$string.sec_n;
    public static final int sec_1 = R$string.sec_1;
    public static final int month_n = R$string.month_n;
    public static final int month_1 = R$string.month_1;
    public static final int year_n = R$string.year_n;
    public static final int year_1 = R$string.year_1;
    /**
     * Duration formats exist for hours, minutes and seconds only; there is no day, month or year
     * duration id to match the unit pairs above.
     */
    public static final int duration_format_hours = R$string.duration_format_hours;
    public static final int duration_format_minutes = R$string.duration_format_minutes;
    public static final int duration_format_seconds = R$string.duration_format_seconds;
    /**
     * Generic labels and dialog strings follow: loading, cancel, two download prompts and the
     * no-Google-Play dialog's separate title and message ids.
     */
    public static final int loading = R$string.loading;
    public static final int cancel = R$string.cancel;
    public static final int download_app_generic_partner = R$string.download_app_generic_partner;
    public static final int download_app = R$string.download_app;
    public static final int no_google_play_dialog_title = R$string.no_google_play_dialog_title;
    public static final int no_google_play_dialog_message = R$string.no_google_play_dialog_message;
    public static final int ok = R$string.ok;
    /**
     * The copy outcome has distinct success and error toast ids, so the caller picks one by
     * result.
     */
    public static final int no_handling_application_toast = R$string.no_handling_application_toast;
    public static final int copy_message_error_toast = R$string.copy_message_error_toast;
    public static final int copy_message_success_toast = R$string.copy_message_success_toast;
    public static final int edit = R$string.edit;

    /**
     * These upper-case entries are configuration values kept as string resources; the fields hold
     * only ids, so reading the actual build type, sender id, log level or environment text still
     * requires resolving the id at run time.
     */
    public static final int BUILD_TYPE = R$string.BUILD_TYPE;
    public static final int GCM_SENDER_ID = R$string.GCM_SENDER_ID;
    public static final int MESSAGING_SDK_LOG_LEVEL = R$string.MESSAGING_SDK_LOG_LEVEL;
    public static final int ONE_PUSH_ENVIRONMENT = R$string.ONE_PUSH_ENVIRONMENT;

    /**
     * Sign-in button text has a short and a _long id; the two auth_ entries give one display name
     * id per provider.
     */
    public static final int common_signin_button_text = R$string.common_signin_button_text;
    public static final int common_signin_button_text_long = R$string.common_signin_button_text_long;
    public static final int auth_google_play_services_client_facebook_display_name = R$string.auth_google_play_services_client_facebook_display_name;
    public static final int auth_google_play_services_client_google_display_name = R$string.auth_google_play_services_client_google_display_name;
    /**
     * Further mr_ controller ids for play, pause, stop and settings, kept apart from the earlier
     * mr_ block.
     */
    public static final int mr_media_route_controller_play = R$string.mr_media_route_controller_play;
    public static final int mr_media_route_controller_pause = R$string.mr_media_route_controller_pause;
    public static final int mr_media_route_controller_stop = R$string.mr_media_route_controller_stop;
    public static final int mr_media_route_controller_settings_description = R$string.mr_media_route_controller_settings_description;
    /**
     * Cast notification ids cover the connected and connecting messages plus a disconnect label.
     */
    public static final int cast_notification_connected_message = R$string.cast_notification_connected_message;
    public static final int cast_notification_connecting_message = R$string.cast_notification_connecting_message;
    public static final int cast_notification_disconnect = R$string.cast_notification_disconnect;
    /**
     * accept and decline come first, then paired _title and _message ids for the calendar and
     * picture prompts.
     */
    public static final int accept = R$string.accept;
    public static final int decline = R$string.decline;
    public static final int create_calendar_title = R$string.create_calendar_title;
    public static final int create_calendar_message = R$string.create_calendar_message;
    public static final int store_picture_title = R$string.store_picture_title;
    public static final int store_picture_message = R$string.store_picture_message;

    /**
     * hello is the last id and is copied from R$string like every other field.
     */
    public static final int hello = R$string.hello;
}
