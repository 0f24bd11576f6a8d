/*
 * Gives symbolic names to fixed int keys so that code elsewhere can refer to each key by name
 * rather than by number. Every member is a public static final int with a literal initializer, so
 * each is a compile-time constant that the Java compiler copies into any class that reads it. The
 * class has no methods and no mutable state, so callers need no particular call order. Fields are
 * grouped by name prefix, but their numeric values follow a different order, and neighbouring
 * names often hold values far apart.
 */
package com.yahoo.mobile.client.android.libs.account;

/**
 * Declared final with no constructor of its own, so the compiler supplies a public no-argument
 * one; no instance is needed, since every field is static. Because the class is final, no subclass
 * can add or hide keys under this type. Fields may appear in any order, because each initializer
 * is a literal that depends on no other field.
 */
public final class R$string {
    /**
     * The upper-case names from here through TOS_LINK hold values that rise in declaration order,
     * from 2131231741 to 2131231796. The first two are adjacent: 2131231742 minus 2131231741 is 1.
     * Because these constants are inlined at compile time, changing a value here leaves old copies
     * in any already-compiled class until that class is rebuilt as well.
     */
    public static final int ACCOUNT_3PA_URL_1 = 2131231741;
    public static final int ACCOUNT_3PA_URL_2 = 2131231742;
    public static final int ACCOUNT_FACEBOOK_SIGNIN_CORE_URL = 2131231743;
    public static final int ACCOUNT_GOOGLE_SIGNIN_CORE_URL = 2131231744;
    public static final int ACCOUNT_MODIFIED_PERMISSION = 2131231745;
    public static final int ACCOUNT_RECOVERY_CORE_URL = 2131231746;
    public static final int ACCOUNT_SDK_NAME = 2131231747;
    public static final int ACCOUNT_SECOND_LC_CORE_LINK = 2131231748;
    public static final int ACCOUNT_SIGNIN_CORE_URL = 2131231749;
    public static final int ACCOUNT_SIGNIN_PARTNER = 2131231750;
    public static final int ACCOUNT_SIGNUP_CORE_URL = 2131231751;
    public static final int ACCOUNT_TYPE_FOR_AUTHENTICATOR = 2131231752;
    public static final int ACCOUNT_UPGRADE_URL = 2131231753;
    public static final int ACCOUNT_WEBLOGIN_URL = 2131231754;
    public static final int AMONG_YAHOO_APP_PERMISSION = 2131231755;
    public static final int APP_ID_LOGIN = 2131231756;
    public static final int APP_VERSION_LOGIN = 2131231757;
    public static final int BUILD_TYPE = 2131231758;
    public static final int CAPTCHA_DONE_URL = 2131231759;
    public static final int CAPTCHA_FAIL_URL = 2131231760;
    public static final int CAPTCHA_URL = 2131231761;
    /**
     * DISK_CACHE_DIR at 2131231762 ends an unbroken run that began at ACCOUNT_3PA_URL_1: 22 fields
     * take 22 consecutive values, since 2131231762 minus 2131231741 is 21.
     */
    public static final int DISK_CACHE_DIR = 2131231762;
    /**
     * The run breaks here because 2131231763 and 2131231764 are skipped, so FALLBACK_ENVIRONMENT
     * is 3 above DISK_CACHE_DIR. No field in this class holds the skipped values, so code that
     * walks a numeric range cannot assume every integer in it has a name.
     */
    public static final int FALLBACK_ENVIRONMENT = 2131231765;
    public static final int GCM_SENDER_ID = 2131231767;
    public static final int HANDOFF_URL = 2131231768;
    /**
     * LEAGAL_AND_PRIVACY_LINK must be used exactly as spelled. Renaming it changes the identifier
     * that every caller compiles against, so all references must change together; its value,
     * 2131231770, does not depend on the name.
     */
    public static final int LEAGAL_AND_PRIVACY_LINK = 2131231770;
    public static final int LOGIN_ENVIRONMENT = 2131231771;
    public static final int LOGIN_FORGOT_PASSWORD_URL = 2131231772;
    public static final int MESSAGING_SDK_LOG_LEVEL = 2131231773;
    public static final int ONE_PUSH_ENVIRONMENT = 2131231774;
    /**
     * PRIVACY_LINK jumps to 2131231777 from 2131231774 on the line above, and no field in this
     * class holds 2131231775 or 2131231776.
     */
    public static final int PRIVACY_LINK = 2131231777;
    public static final int PROFILE_URL = 2131231778;
    public static final int PROGRESSIVE_REGISTRATION_URL = 2131231779;
    public static final int RECOVER_DONE_URL = 2131231781;
    public static final int REGISTRATION_DESKTOP_URL = 2131231782;
    /**
     * SMS_MESSAGE_OVERRIDE marks the widest step in the upper-case run: 2131231791 minus
     * 2131231782 is 9, so eight unused values lie between it and REGISTRATION_DESKTOP_URL.
     */
    public static final int SMS_MESSAGE_OVERRIDE = 2131231791;
    /**
     * TOS_LINK, at 2131231796, closes the upper-case names. The lower-case names after it start
     * lower, at 2131230739, so declaration order does not follow value order across groups.
     */
    public static final int TOS_LINK = 2131231796;
    /**
     * The common_ fields from here through common_open_on_phone form one unbroken run of 30
     * values, 2131230739 to 2131230768. The count checks out as 2131230768 minus 2131230739, plus
     * 1.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131230739;
    public static final int common_android_wear_update_text = 2131230740;
    public static final int common_android_wear_update_title = 2131230741;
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
    /**
     * The two common_signin_ fields sit outside that run, at 2131231818 and 2131231819, which is
     * 1050 above common_open_on_phone. A shared name prefix therefore says nothing about nearby
     * values.
     */
    public static final int common_signin_button_text = 2131231818;
    public static final int common_signin_button_text_long = 2131231819;
    /**
     * The mr_ names span two ranges. The first four take 2131230769 to 2131230772, directly after
     * common_open_on_phone. The next four take 2131231838 to 2131231841. The last two return to
     * 2131230773 and 2131230774.
     */
    public static final int mr_media_route_button_content_description = 2131230769;
    public static final int mr_media_route_chooser_searching = 2131230770;
    public static final int mr_media_route_chooser_title = 2131230771;
    public static final int mr_media_route_controller_disconnect = 2131230772;
    public static final int mr_media_route_controller_pause = 2131231838;
    public static final int mr_media_route_controller_play = 2131231839;
    public static final int mr_media_route_controller_settings_description = 2131231840;
    public static final int mr_media_route_controller_stop = 2131231841;
    public static final int mr_system_route_name = 2131230773;
    public static final int mr_user_route_category_name = 2131230774;
    /**
     * status_bar_notification_info_overflow continues the low range at 2131230775, one above
     * mr_user_route_category_name.
     */
    public static final int status_bar_notification_info_overflow = 2131230775;
    /**
     * The abc_ fields hold the smallest values in the class, beginning at 2131230720. The block
     * rises by one per line up to abc_activitychooserview_choose_application at 2131230727.
     */
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_home_description_format = 2131230721;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
    public static final int abc_action_bar_up_description = 2131230723;
    public static final int abc_action_menu_overflow_description = 2131230724;
    public static final int abc_action_mode_done = 2131230725;
    public static final int abc_activity_chooser_view_see_all = 2131230726;
    public static final int abc_activitychooserview_choose_application = 2131230727;
    /**
     * abc_search_hint skips two values, 2131230728 and 2131230729, which no field here holds. The
     * run then rises by one per line to abc_toolbar_collapse_description at 2131230738, one below
     * the first common_ value.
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
    /**
     * accept stands apart from the account_ fields that follow it. Its value, 2131231810, lies in
     * the high range with decline and the cast_ and auth_ fields, not in the low range that the
     * account_ fields use.
     */
    public static final int accept = 2131231810;
    /**
     * The account_ fields from here to account_your_code_label start at 2131230776, one above
     * status_bar_notification_info_overflow, and end at 2131230966. That span of 190 matches the
     * 191 fields declared between them.
     */
    public static final int account_3pa_text = 2131230776;
    public static final int account_android_settings = 2131230777;
    public static final int account_answer_entry = 2131230778;
    public static final int account_approve = 2131230779;
    public static final int account_att_yahoo_logo_text = 2131230780;
    public static final int account_authenticator_label = 2131230781;
    public static final int account_back_to_sign_in_warning = 2131230782;
    public static final int account_blocked_text = 2131230783;
    public static final int account_cancel_password_recovery_warning = 2131230784;
    public static final int account_cancel_sign_in_warning = 2131230785;
    public static final int account_cancel_sign_up_warning = 2131230786;
    public static final int account_check_spell_of_username = 2131230787;
    public static final int account_clear_answer = 2131230788;
    public static final int account_clear_password = 2131230789;
    public static final int account_clear_username = 2131230790;
    public static final int account_clear_verification_code = 2131230791;
    public static final int account_code_entry = 2131230792;
    public static final int account_content_desc_account_key = 2131230793;
    public static final int account_content_desc_active = 2131230794;
    public static final int account_content_desc_avatar_unfocused = 2131230795;
    public static final int account_content_desc_logged_in = 2131230796;
    public static final int account_content_desc_logged_out = 2131230797;
    public static final int account_content_desc_sign_out = 2131230798;
    public static final int account_content_desc_swipe = 2131230799;
    public static final int account_continue = 2131230800;
    public static final int account_create_account = 2131230801;
    public static final int account_deny = 2131230802;
    public static final int account_did_not_receive_the_text_message = 2131230803;
    public static final int account_did_not_receive_the_voice_call = 2131230804;
    public static final int account_error_check_date_time = 2131230805;
    public static final int account_fallback_redirect = 2131230806;
    public static final int account_fb_google_signin = 2131230807;
    public static final int account_first_last_name_label = 2131230808;
    public static final int account_first_name = 2131230809;
    public static final int account_forgot_password = 2131230810;
    public static final int account_forgot_password_only = 2131230811;
    public static final int account_generic_error = 2131230812;
    public static final int account_go_to_browser = 2131230813;
    public static final int account_id_entry = 2131230814;
    public static final int account_id_label = 2131230815;
    public static final int account_img_unlink_content_desc = 2131230816;
    public static final int account_input_email_code_text = 2131230817;
    public static final int account_input_sms_code_text = 2131230818;
    public static final int account_input_voice_code_text = 2131230819;
    public static final int account_last_name = 2131230820;
    public static final int account_learn_more_about_device_management = 2131230821;
    public static final int account_legal_privacy = 2131230822;
    public static final int account_linked_accounts_generic_error_toast_message = 2131230823;
    public static final int account_linked_accounts_mailbox_header = 2131230824;
    public static final int account_linked_accounts_network_unavailable_toast_message = 2131230825;
    public static final int account_linked_accounts_social_header = 2131230826;
    public static final int account_linked_accounts_unlink_error_toast_message = 2131230827;
    public static final int account_linked_accounts_unlink_mailbox_confirmation_dialog_message = 2131230828;
    public static final int account_logging_into_yahoo = 2131230829;
    public static final int account_logging_into_yahoo_as = 2131230830;
    public static final int account_login_acct_antibot_state_error = 2131230831;
    public static final int account_login_acct_antibot_state_max_retries_error = 2131230832;
    public static final int account_login_acct_locked_state_error = 2131230833;
    public static final int account_login_activity_title = 2131230834;
    public static final int account_login_airplane_mode = 2131230835;
    public static final int account_login_airplane_title = 2131230836;
    public static final int account_login_cancelled = 2131230837;
    public static final int account_login_challenge_answer_sq_text = 2131230838;
    public static final int account_login_challenge_choose_send_code_text = 2131230839;
    public static final int account_login_challenge_learn_more = 2131230840;
    public static final int account_login_challenge_learn_more_content = 2131230841;
    public static final int account_login_challenge_send_email_code = 2131230842;
    public static final int account_login_challenge_send_sms_code = 2131230843;
    public static final int account_login_challenge_send_voice_call = 2131230844;
    public static final int account_login_default_error = 2131230845;
    public static final int account_login_general_error = 2131230846;
    public static final int account_login_invalid_challenge_error = 2131230847;
    public static final int account_login_invalid_state_single_user = 2131230848;
    public static final int account_login_invalid_uid_or_password_error = 2131230849;
    public static final int account_login_privacy = 2131230850;
    public static final int account_login_second_challenge_email_attempts_error = 2131230851;
    public static final int account_login_second_challenge_email_sent_error = 2131230852;
    public static final int account_login_second_challenge_email_sent_success = 2131230853;
    public static final int account_login_second_challenge_login_error = 2131230854;
    public static final int account_login_second_challenge_no_attempts = 2131230855;
    public static final int account_login_second_challenge_password_info = 2131230856;
    public static final int account_login_second_challenge_send_code_error = 2131230857;
    public static final int account_login_second_challenge_slcc_error = 2131230858;
    public static final int account_login_second_challenge_sms_attempts_error = 2131230859;
    public static final int account_login_second_challenge_sms_sent_error = 2131230860;
    public static final int account_login_second_challenge_sms_sent_success = 2131230861;
    public static final int account_login_second_challenge_state_error = 2131230862;
    public static final int account_login_second_challenge_voice_attempts_error = 2131230863;
    public static final int account_login_second_challenge_voice_sent_error = 2131230864;
    public static final int account_login_second_challenge_voice_sent_success = 2131230865;
    public static final int account_login_session_expired = 2131230866;
    public static final int account_login_terms_of_service = 2131230867;
    public static final int account_login_too_many_failed_attempts = 2131230868;
    public static final int account_login_transport_error = 2131230869;
    public static final int account_login_user_below_13_yrs_error = 2131230870;
    public static final int account_login_with_device_do_not_recognize = 2131230871;
    public static final int account_looking_for = 2131230872;
    public static final int account_manage_accounts_account_info_link = 2131230873;
    public static final int account_manage_accounts_email_id_content_desc = 2131230874;
    public static final int account_menu = 2131230875;
    public static final int account_mobile_number_label = 2131230876;
    public static final int account_network_authentication_required = 2131230877;
    public static final int account_network_timeout = 2131230878;
    public static final int account_network_unreachable = 2131230879;
    public static final int account_no_internet_connection = 2131230880;
    public static final int account_odp_link = 2131230881;
    public static final int account_ok = 2131230882;
    public static final int account_password = 2131230883;
    public static final int account_password_entry = 2131230884;
    public static final int account_password_label = 2131230885;
    public static final int account_recover_warning_button = 2131230886;
    public static final int account_refresh_captcha = 2131230887;
    public static final int account_remove_dialog = 2131230888;
    public static final int account_remove_label = 2131230889;
    public static final int account_sending_code = 2131230890;
    public static final int account_server_down = 2131230891;
    public static final int account_service_contacts_prompt = 2131230892;
    public static final int account_service_mail = 2131230893;
    public static final int account_service_mail_prompt = 2131230894;
    public static final int account_service_video = 2131230895;
    public static final int account_service_video_prompt = 2131230896;
    public static final int account_session_expired = 2131230897;
    public static final int account_setup_done = 2131230898;
    public static final int account_sign_in = 2131230899;
    public static final int account_sign_in_to_yahoo = 2131230900;
    public static final int account_sign_into = 2131230901;
    public static final int account_sign_out = 2131230902;
    public static final int account_sign_out_confirm_app_single_user = 2131230903;
    public static final int account_signup_accountid_invalid_login = 2131230904;
    public static final int account_signup_accountid_login_already_exists = 2131230905;
    public static final int account_signup_activate_account = 2131230906;
    public static final int account_signup_alternateemailaddress_missing_alternate_email_address = 2131230907;
    public static final int account_signup_birthday = 2131230908;
    public static final int account_signup_brand_unsupported_brand_code = 2131230909;
    public static final int account_signup_canceled = 2131230910;
    public static final int account_signup_check_email = 2131230911;
    public static final int account_signup_check_mobile = 2131230912;
    public static final int account_signup_choose_a_yahoo_id = 2131230913;
    public static final int account_signup_communication_terms = 2131230914;
    public static final int account_signup_communicationchannel_cannot_associate_new_account_with_this_communication_channel = 2131230915;
    public static final int account_signup_communicationchannel_one_comm_channel_expected = 2131230916;
    public static final int account_signup_dateofbirth_invalid_or_unrecognized_birthdate = 2131230917;
    public static final int account_signup_didnot_receive_email = 2131230918;
    public static final int account_signup_didnot_receive_text = 2131230919;
    public static final int account_signup_email_address_with_the_domain_not_allowed = 2131230920;
    public static final int account_signup_email_hint = 2131230921;
    public static final int account_signup_email_invalid_email_address = 2131230922;
    public static final int account_signup_enter_code = 2131230923;
    public static final int account_signup_familyname_last_name_not_allowed = 2131230924;
    public static final int account_signup_gender = 2131230925;
    public static final int account_signup_gender_invalid_gender_passed = 2131230926;
    public static final int account_signup_get_id_suggestion = 2131230927;
    public static final int account_signup_givenname_first_name_not_allowed = 2131230928;
    public static final int account_signup_invalid_intl_code = 2131230929;
    public static final int account_signup_lang_invalid_language = 2131230930;
    public static final int account_signup_mobile_invalid_mobile_number = 2131230931;
    public static final int account_signup_mobile_missing_mobile_number = 2131230932;
    public static final int account_signup_mobile_number_info = 2131230933;
    public static final int account_signup_next = 2131230934;
    public static final int account_signup_otp_authorization_failed = 2131230935;
    public static final int account_signup_otp_otp_authorization_failed = 2131230936;
    public static final int account_signup_password_hint = 2131230937;
    public static final int account_signup_password_invalid_password_format = 2131230938;
    public static final int account_signup_password_missing_password = 2131230939;
    public static final int account_signup_password_unknown_password_type = 2131230940;
    public static final int account_signup_required_fields_missing = 2131230941;
    public static final int account_signup_sessionticket_invalid_session_ticket = 2131230942;
    public static final int account_signup_suggestions = 2131230943;
    public static final int account_signup_term_of_service = 2131230944;
    public static final int account_signup_tos_user_did_not_agree_to_tos = 2131230945;
    public static final int account_signup_validating = 2131230946;
    public static final int account_sso_add = 2131230947;
    public static final int account_sso_remove_account = 2131230948;
    public static final int account_sso_title = 2131230949;
    public static final int account_sync_contacts = 2131230950;
    public static final int account_text = 2131230951;
    public static final int account_token_handoff_error = 2131230952;
    public static final int account_unable_to_load = 2131230953;
    public static final int account_unable_to_sign_in = 2131230954;
    public static final int account_unblocked_text = 2131230955;
    public static final int account_unlink_account_network_unavailable_toast_message = 2131230956;
    public static final int account_unlock = 2131230957;
    public static final int account_username_label = 2131230958;
    public static final int account_verify_account_web_message = 2131230959;
    public static final int account_verify_account_web_title = 2131230960;
    public static final int account_view = 2131230961;
    public static final int account_voice = 2131230962;
    public static final int account_yahoo_id_entry = 2131230963;
    public static final int account_yahoo_logo_text = 2131230964;
    public static final int account_your_answer_label = 2131230965;
    public static final int account_your_code_label = 2131230966;
    /**
     * app_name, at 2131230967, follows directly after account_your_code_label, and
     * app_not_available takes the next value.
     */
    public static final int app_name = 2131230967;
    public static final int app_not_available = 2131230968;
    /**
     * The auth_ pair lives in the high range at 2131231812 and 2131231813. No field holds
     * 2131231811, which lies between accept and these two.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131231812;
    public static final int auth_google_play_services_client_google_display_name = 2131231813;
    /**
     * cancel returns to the low range at 2131230969, immediately after app_not_available.
     */
    public static final int cancel = 2131230969;
    /**
     * The three cast_ fields continue the high range from 2131231814 to 2131231816. The value
     * 2131231817 is then skipped before common_signin_button_text at 2131231818.
     */
    public static final int cast_notification_connected_message = 2131231814;
    public static final int cast_notification_connecting_message = 2131231815;
    public static final int cast_notification_disconnect = 2131231816;
    public static final int copy_message_error_toast = 2131230970;
    public static final int copy_message_success_toast = 2131230971;
    /**
     * create_calendar_message and create_calendar_title, at 2131231820 and 2131231821, fall
     * between common_signin_button_text_long and decline by value, even though their names are
     * declared far from both.
     */
    public static final int create_calendar_message = 2131231820;
    public static final int create_calendar_title = 2131231821;
    /**
     * The six date_ format fields run from 2131230972 to 2131230977, so their low-range values
     * pick up right after copy_message_success_toast.
     */
    public static final int date_format_month_day = 2131230972;
    public static final int date_format_month_day_year = 2131230973;
    public static final int date_time_format_long = 2131230974;
    public static final int date_time_format_long_24 = 2131230975;
    public static final int date_time_format_short = 2131230976;
    public static final int date_time_format_short_24 = 2131230977;
    /**
     * Each _1 and _n pair in this class, for day, hr, min, month, sec and year, holds adjacent
     * values, with the _n field one higher. For example, day_1 is 2131230978 and day_n is
     * 2131230979.
     */
    public static final int day_1 = 2131230978;
    public static final int day_n = 2131230979;
    public static final int decline = 2131231822;
    public static final int download_app = 2131230980;
    public static final int download_app_generic_partner = 2131230981;
    /**
     * The duration_format_ fields take 2131230982 to 2131230984, between
     * download_app_generic_partner and edit. With edit at 2131230985, the low range continues
     * unbroken into hr_1.
     */
    public static final int duration_format_hours = 2131230982;
    public static final int duration_format_minutes = 2131230983;
    public static final int duration_format_seconds = 2131230984;
    public static final int edit = 2131230985;
    /**
     * hello is an outlier. At 2131231286 it is 275 above yes, the largest low-range value at
     * 2131231011, and 455 below ACCOUNT_3PA_URL_1, even though its neighbours by name, edit and
     * hr_1, differ from it by 301 and 300.
     */
    public static final int hello = 2131231286;
    public static final int hr_1 = 2131230986;
    public static final int hr_n = 2131230987;
    /**
     * loading, at 2131230988, takes the value between hr_n and min_1.
     */
    public static final int loading = 2131230988;
    public static final int min_1 = 2131230989;
    public static final int min_n = 2131230990;
    public static final int month_1 = 2131230991;
    public static final int month_n = 2131230992;
    /**
     * network_unavailable_error at 2131230993 follows month_n, and the no_ fields below continue
     * from 2131230994 to 2131230997.
     */
    public static final int network_unavailable_error = 2131230993;
    public static final int no = 2131230994;
    public static final int no_google_play_dialog_message = 2131230995;
    public static final int no_google_play_dialog_title = 2131230996;
    public static final int no_handling_application_toast = 2131230997;
    /**
     * ok, at 2131230998, is a different key from account_ok at 2131230882. They are separate
     * constants, and nothing links their values.
     */
    public static final int ok = 2131230998;
    /**
     * The photo_operation_ fields take 2131230999 to 2131231001, just before sec_1 and sec_n.
     */
    public static final int photo_operation_choose_photo_text = 2131230999;
    public static final int photo_operation_take_photo_text = 2131231000;
    public static final int photo_operation_take_video_text = 2131231001;
    public static final int sec_1 = 2131231002;
    public static final int sec_n = 2131231003;
    public static final int short_time_format = 2131231004;
    /**
     * The four ssl_ fields run from 2131231005 to 2131231008, directly after short_time_format at
     * 2131231004.
     */
    public static final int ssl_generic_error = 2131231005;
    public static final int ssl_hostname_no_match_error = 2131231006;
    public static final int ssl_peer_unverified_error = 2131231007;
    public static final int ssl_routing_error = 2131231008;
    /**
     * store_picture_message and store_picture_title hold the largest values in the class,
     * 2131231900 and 2131231901, which is 59 above mr_media_route_controller_stop.
     */
    public static final int store_picture_message = 2131231900;
    public static final int store_picture_title = 2131231901;
    /**
     * yes is declared before year_1 and year_n yet holds a larger value, 2131231011 against
     * 2131231009 and 2131231010. Java imposes no ordering on constant fields, so moving these
     * lines changes nothing a caller sees.
     */
    public static final int yes = 2131231011;
    public static final int year_1 = 2131231009;
    /**
     * year_n at 2131231010 and yes at 2131231011 form the top of the low range, whose bottom is
     * abc_action_bar_home_description at 2131230720.
     */
    public static final int year_n = 2131231010;
}
