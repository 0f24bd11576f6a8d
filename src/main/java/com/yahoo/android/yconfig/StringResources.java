/*
 * Declares public static final int constants with literal values, of which Environment reads the
 * three TRAFFIC_SPLITTER_URL_ ones. Being compile-time constants, their literals are copied into
 * the using classes, so Environment only sees a new value after it is recompiled too. Names are in
 * ASCII order with the uppercase block first, but values are not sorted. BUILD_TYPE is 2131231758,
 * while abc_action_bar_home_description below it is 2131230720, so no lookup may assume numeric
 * order.
 */
package com.yahoo.android.yconfig;

public final class StringResources {
        /**
         * The all-capital names come ahead of every lowercase one because Z (90) sorts before a
         * (97).
         */
        public static final int BUILD_TYPE = 2131231758;
        public static final int PROPERTY_SHORTNAME = 2131231780;
        /**
         * TRAFFIC_SPLITTER_ENV precedes the _URL_ names since E (69) sorts before U (85).
         */
        public static final int TRAFFIC_SPLITTER_ENV = 2131231797;
        /**
         * Environment.buildUrl reads the three TRAFFIC_SPLITTER_URL_ ids through
         * Context.getString and appends query parameters to the text they name.
         */
        public static final int TRAFFIC_SPLITTER_URL_DEV = 2131231798;
        /**
         * Passed to Environment.PRODUCTION, labelled prod, so buildUrl for that constant reads
         * this string.
         */
        public static final int TRAFFIC_SPLITTER_URL_PRODUCTION = 2131231799;
        /**
         * Passed to Environment.STAGING, labelled dogfood. If these ids were swapped, each
         * environment would build the other's URL with no compile error, since both are plain
         * ints.
         */
        public static final int TRAFFIC_SPLITTER_URL_STAGING = 2131231800;
        /**
         * The YCONFIG_ names sort after the TRAFFIC_ ones since Y (89) follows T (84).
         */
        public static final int YCONFIG_SDK_NAME = 2131231803;
        public static final int YCONFIG_SDK_VERSION = 2131231804;
        /**
         * The abc_action_bar_home_ names order by the text after that prefix: description, then
         * description_format, then subtitle_description_format.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230721;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        public static final int abc_action_bar_up_description = 2131230723;
        public static final int abc_action_menu_overflow_description = 2131230724;
        public static final int abc_action_mode_done = 2131230725;
        /**
         * abc_activity_chooser_view_see_all precedes abc_activitychooserview_choose_application
         * because the underscore (95) sorts before c (99).
         */
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        public static final int abc_activitychooserview_choose_application = 2131230727;
        /**
         * abc_search_hint precedes the abc_searchview_ run because the underscore (95) sorts
         * before v (118).
         */
        public static final int abc_search_hint = 2131230730;
        public static final int abc_searchview_description_clear = 2131230731;
        public static final int abc_searchview_description_query = 2131230732;
        public static final int abc_searchview_description_search = 2131230733;
        public static final int abc_searchview_description_submit = 2131230734;
        public static final int abc_searchview_description_voice = 2131230735;
        public static final int abc_shareactionprovider_share_with = 2131230736;
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        public static final int abc_toolbar_collapse_description = 2131230738;
        public static final int accept = 2131231810;
        public static final int app_name = 2131230967;
        public static final int app_not_available = 2131230968;
        public static final int auth_google_play_services_client_facebook_display_name = 2131231812;
        public static final int auth_google_play_services_client_google_display_name = 2131231813;
        public static final int cancel = 2131230969;
        /**
         * connected precedes connecting because e (101) sorts before i (105) at the first
         * differing character.
         */
        public static final int cast_notification_connected_message = 2131231814;
        public static final int cast_notification_connecting_message = 2131231815;
        public static final int cast_notification_disconnect = 2131231816;
        /**
         * The common_android_ names come before common_google_ since a precedes g;
         * common_open_on_phone and the common_signin_ names follow that run.
         */
        public static final int common_android_wear_notification_needs_update_text = 2131230739;
        public static final int common_android_wear_update_text = 2131230740;
        public static final int common_android_wear_update_title = 2131230741;
        /**
         * The common_google_play_services_ run is ordered by the word after the prefix, from
         * api_unavailable_text to updating_title.
         */
        public static final int common_google_play_services_api_unavailable_text = 2131230742;
        public static final int common_google_play_services_enable_button = 2131230743;
        public static final int common_google_play_services_enable_text = 2131230744;
        public static final int common_google_play_services_enable_title = 2131230745;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230746;
        public static final int common_google_play_services_install_button = 2131230747;
        public static final int common_google_play_services_install_text_phone = 2131230748;
        public static final int common_google_play_services_install_text_tablet = 2131230749;
        public static final int common_google_play_services_install_title = 2131230750;
        public static final int common_google_play_services_invalid_account_text = 2131230751;
        public static final int common_google_play_services_invalid_account_title = 2131230752;
        public static final int common_google_play_services_needs_enabling_title = 2131230753;
        public static final int common_google_play_services_network_error_text = 2131230754;
        public static final int common_google_play_services_network_error_title = 2131230755;
        public static final int common_google_play_services_notification_needs_update_title = 2131230756;
        public static final int common_google_play_services_notification_ticker = 2131230757;
        public static final int common_google_play_services_sign_in_failed_text = 2131230758;
        public static final int common_google_play_services_sign_in_failed_title = 2131230759;
        public static final int common_google_play_services_unknown_issue = 2131230760;
        public static final int common_google_play_services_unsupported_text = 2131230761;
        public static final int common_google_play_services_unsupported_title = 2131230762;
        public static final int common_google_play_services_update_button = 2131230763;
        public static final int common_google_play_services_update_text = 2131230764;
        public static final int common_google_play_services_update_title = 2131230765;
        public static final int common_google_play_services_updating_text = 2131230766;
        public static final int common_google_play_services_updating_title = 2131230767;
        public static final int common_open_on_phone = 2131230768;
        public static final int common_signin_button_text = 2131231818;
        public static final int common_signin_button_text_long = 2131231819;
        public static final int copy_message_error_toast = 2131230970;
        public static final int copy_message_success_toast = 2131230971;
        public static final int create_calendar_message = 2131231820;
        public static final int create_calendar_title = 2131231821;
        /**
         * date_format_month_day precedes date_format_month_day_year because a name sorts ahead of
         * any longer name that begins with it.
         */
        public static final int date_format_month_day = 2131230972;
        public static final int date_format_month_day_year = 2131230973;
        /**
         * The date_time_ names follow the date_format_ ones since t sorts after f.
         */
        public static final int date_time_format_long = 2131230974;
        public static final int date_time_format_long_24 = 2131230975;
        public static final int date_time_format_short = 2131230976;
        public static final int date_time_format_short_24 = 2131230977;
        /**
         * In each pair such as day_1 and day_n, the digit 1 (49) sorts before n (110).
         */
        public static final int day_1 = 2131230978;
        public static final int day_n = 2131230979;
        public static final int decline = 2131231822;
        public static final int download_app = 2131230980;
        public static final int download_app_generic_partner = 2131230981;
        public static final int duration_format_hours = 2131230982;
        public static final int duration_format_minutes = 2131230983;
        public static final int duration_format_seconds = 2131230984;
        public static final int edit = 2131230985;
        public static final int hello = 2131231286;
        public static final int hr_1 = 2131230986;
        public static final int hr_n = 2131230987;
        public static final int loading = 2131230988;
        /**
         * min_1 and min_n precede month_1 and month_n because i sorts before o.
         */
        public static final int min_1 = 2131230989;
        public static final int min_n = 2131230990;
        public static final int month_1 = 2131230991;
        public static final int month_n = 2131230992;
        /**
         * Within mr_media_route_, button precedes chooser, and chooser precedes controller since h
         * (104) sorts before o (111).
         */
        public static final int mr_media_route_button_content_description = 2131230769;
        public static final int mr_media_route_chooser_searching = 2131230770;
        public static final int mr_media_route_chooser_title = 2131230771;
        public static final int mr_media_route_controller_disconnect = 2131230772;
        public static final int mr_media_route_controller_pause = 2131231838;
        public static final int mr_media_route_controller_play = 2131231839;
        public static final int mr_media_route_controller_settings_description = 2131231840;
        public static final int mr_media_route_controller_stop = 2131231841;
        /**
         * Its value 2131230773 is lower than the 2131231841 on the line above, another place where
         * name order and value order differ.
         */
        public static final int mr_system_route_name = 2131230773;
        public static final int mr_user_route_category_name = 2131230774;
        /**
         * no precedes no_google_play_dialog_message and no_handling_application_toast by the
         * prefix rule.
         */
        public static final int no = 2131230994;
        public static final int no_google_play_dialog_message = 2131230995;
        public static final int no_google_play_dialog_title = 2131230996;
        public static final int no_handling_application_toast = 2131230997;
        public static final int ok = 2131230998;
        /**
         * sec_1 and sec_n sort before short_time_format since e precedes h.
         */
        public static final int sec_1 = 2131231002;
        public static final int sec_n = 2131231003;
        public static final int short_time_format = 2131231004;
        public static final int status_bar_notification_info_overflow = 2131230775;
        public static final int store_picture_message = 2131231900;
        public static final int store_picture_title = 2131231901;
        public static final int year_1 = 2131231009;
        public static final int year_n = 2131231010;
        /**
         * yes is last because at the third character s (115) sorts after the a (97) of year_1 and
         * year_n.
         */
        public static final int yes = 2131231011;
}
