/*
 * Holds integer identifiers for drawable resources, one public static final int per drawable name,
 * with the class acting only as a namespace for them. Each field is a compile-time constant, so
 * Java copies its number into every class compiled against it; a changed value here only reaches
 * callers that are recompiled. Nothing is computed at run time, and there is no mutable state or
 * required call order.
 */
package com.yahoo.mobile.client.android.libs.account;

/**
 * Declaration order is not numeric order, and the numbers have gaps, so code should refer to a
 * drawable by its field name and never by position or by adding an offset. For example,
 * abc_ab_share_pack_mtrl_alpha is 2130837504, but the next field, abc_btn_borderless_material, is
 * 2130837506, not 2130837505.
 */
public final class R$drawable {
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    public static final int abc_btn_borderless_material = 2130837506;
    public static final int abc_btn_check_material = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837508;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837509;
    public static final int abc_btn_default_mtrl_shape = 2130837511;
    public static final int abc_btn_radio_material = 2130837512;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837513;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837514;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837515;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837516;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837517;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837518;
    public static final int abc_cab_background_internal_bg = 2130837519;
    public static final int abc_cab_background_top_material = 2130837520;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837521;
    public static final int abc_dialog_material_background_dark = 2130837523;
    public static final int abc_dialog_material_background_light = 2130837524;
    public static final int abc_edit_text_material = 2130837525;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837528;
    public static final int abc_ic_clear_mtrl_alpha = 2130837529;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837530;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837531;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837532;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837533;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837534;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837535;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837536;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837537;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837538;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837539;
    public static final int abc_item_background_holo_dark = 2130837540;
    public static final int abc_item_background_holo_light = 2130837541;
    public static final int abc_list_divider_mtrl_alpha = 2130837542;
    public static final int abc_list_focused_holo = 2130837543;
    public static final int abc_list_longpressed_holo = 2130837544;
    public static final int abc_list_pressed_holo_dark = 2130837545;
    public static final int abc_list_pressed_holo_light = 2130837546;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837547;
    public static final int abc_list_selector_background_transition_holo_light = 2130837548;
    public static final int abc_list_selector_disabled_holo_dark = 2130837549;
    public static final int abc_list_selector_disabled_holo_light = 2130837550;
    public static final int abc_list_selector_holo_dark = 2130837551;
    public static final int abc_list_selector_holo_light = 2130837552;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837553;
    public static final int abc_popup_background_mtrl_mult = 2130837554;
    public static final int abc_ratingbar_full_material = 2130837555;
    public static final int abc_spinner_mtrl_am_alpha = 2130837563;
    public static final int abc_spinner_textfield_background_material = 2130837564;
    public static final int abc_switch_thumb_material = 2130837565;
    public static final int abc_switch_track_mtrl_alpha = 2130837566;
    public static final int abc_tab_indicator_material = 2130837567;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837568;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837570;
    public static final int abc_textfield_default_mtrl_alpha = 2130837571;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837572;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837573;
    public static final int abc_textfield_search_material = 2130837574;
    public static final int account_add_button_background = 2130837575;
    public static final int account_bg_loading_footer = 2130837576;
    public static final int account_btn_radio_gray = 2130837577;
    public static final int account_btn_radio_purple = 2130837578;
    public static final int account_btn_txt_color_signin = 2130837579;
    public static final int account_custom_border = 2130837580;
    public static final int account_field_text_single = 2130837581;
    public static final int account_field_text_single_bottom = 2130837582;
    public static final int account_field_text_single_top = 2130837583;
    public static final int account_icn = 2130837584;
    public static final int account_icn_small = 2130837585;
    public static final int account_icn_text_clear = 2130837586;
    public static final int account_icn_x = 2130837587;
    public static final int account_key = 2130837588;
    public static final int account_key_pressed = 2130837589;
    public static final int account_key_stateful = 2130837590;
    public static final int account_layout_borders_pressed = 2130837591;
    public static final int account_layout_borders_unpressed = 2130837592;
    public static final int account_logo_light = 2130837593;
    public static final int account_logo_light_att = 2130837594;
    public static final int account_logo_light_small = 2130837595;
    public static final int account_logo_light_small_att = 2130837596;
    public static final int account_logo_title = 2130837597;
    public static final int account_logo_title_att = 2130837598;
    public static final int account_logo_white = 2130837599;
    public static final int account_menu_moreoverflow_light = 2130837600;
    public static final int account_middle_container_background_light = 2130837601;
    public static final int account_odp_notif_push_icon = 2130837602;
    public static final int account_profile_user_unknown = 2130837603;
    public static final int account_profile_user_unknown_orb = 2130837604;
    public static final int account_radio_button_selector = 2130837605;
    public static final int account_rounded_corners = 2130837606;
    public static final int account_signin_3pa_inset = 2130837607;
    public static final int account_signin_3pa_rectangle = 2130837608;
    public static final int account_signin_button_background_light = 2130837609;
    public static final int account_signin_button_for_signin_view_background_light = 2130837610;
    public static final int account_signup_button_background_light = 2130837611;
    public static final int account_sso_user_card_active_background_light = 2130837612;
    public static final int account_sso_user_card_background_light = 2130837613;
    public static final int account_text_input_field = 2130837614;
    public static final int back_arrow = 2130837623;
    public static final int cast_ic_notification_0 = 2130837671;
    public static final int cast_ic_notification_1 = 2130837672;
    public static final int cast_ic_notification_2 = 2130837673;
    public static final int cast_ic_notification_connecting = 2130837674;
    public static final int cast_ic_notification_on = 2130837675;
    public static final int common_full_open_on_phone = 2130837681;
    public static final int common_ic_googleplayservices = 2130837682;
    public static final int common_signin_btn_icon_dark = 2130837683;
    public static final int common_signin_btn_icon_disabled_dark = 2130837684;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837685;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837686;
    public static final int common_signin_btn_icon_disabled_light = 2130837687;
    public static final int common_signin_btn_icon_focus_dark = 2130837688;
    public static final int common_signin_btn_icon_focus_light = 2130837689;
    public static final int common_signin_btn_icon_light = 2130837690;
    public static final int common_signin_btn_icon_normal_dark = 2130837691;
    public static final int common_signin_btn_icon_normal_light = 2130837692;
    public static final int common_signin_btn_icon_pressed_dark = 2130837693;
    public static final int common_signin_btn_icon_pressed_light = 2130837694;
    public static final int common_signin_btn_text_dark = 2130837695;
    public static final int common_signin_btn_text_disabled_dark = 2130837696;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837697;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837698;
    public static final int common_signin_btn_text_disabled_light = 2130837699;
    public static final int common_signin_btn_text_focus_dark = 2130837700;
    public static final int common_signin_btn_text_focus_light = 2130837701;
    public static final int common_signin_btn_text_light = 2130837702;
    public static final int common_signin_btn_text_normal_dark = 2130837703;
    public static final int common_signin_btn_text_normal_light = 2130837704;
    public static final int common_signin_btn_text_pressed_dark = 2130837705;
    public static final int common_signin_btn_text_pressed_light = 2130837706;
    public static final int ic_action_search = 2130837767;
    public static final int ic_cast_dark = 2130837768;
    public static final int ic_cast_disabled_light = 2130837769;
    public static final int ic_cast_light = 2130837770;
    public static final int ic_cast_off_light = 2130837771;
    public static final int ic_cast_on_0_light = 2130837772;
    public static final int ic_cast_on_1_light = 2130837773;
    public static final int ic_cast_on_2_light = 2130837774;
    public static final int ic_cast_on_light = 2130837775;
    public static final int ic_media_pause = 2130837777;
    public static final int ic_media_play = 2130837778;
    public static final int ic_media_route_disabled_mono_dark = 2130837779;
    public static final int ic_media_route_off_mono_dark = 2130837780;
    public static final int ic_media_route_on_0_mono_dark = 2130837781;
    public static final int ic_media_route_on_1_mono_dark = 2130837782;
    public static final int ic_media_route_on_2_mono_dark = 2130837783;
    public static final int ic_media_route_on_mono_dark = 2130837784;
    public static final int ic_pause_dark = 2130837785;
    public static final int ic_pause_light = 2130837786;
    public static final int ic_play_dark = 2130837787;
    public static final int ic_play_light = 2130837788;
    public static final int ic_setting_dark = 2130837790;
    public static final int ic_setting_light = 2130837791;
    /**
     * The simple name icon also appears in R$id, with value 2131755165, while here it is
     * 2130837796. The two are separate identifiers for different resource types, so a reference
     * must name the enclosing class and not just the field.
     */
    public static final int icon = 2130837796;
    public static final int mr_ic_audio_vol = 2130838003;
    public static final int mr_ic_media_route_connecting_mono_dark = 2130838004;
    public static final int mr_ic_media_route_connecting_mono_light = 2130838005;
    public static final int mr_ic_media_route_mono_dark = 2130838006;
    public static final int mr_ic_media_route_mono_light = 2130838007;
    public static final int mr_ic_pause_dark = 2130838008;
    public static final int mr_ic_pause_light = 2130838009;
    public static final int mr_ic_play_dark = 2130838010;
    public static final int mr_ic_play_light = 2130838011;
    public static final int mr_ic_settings_dark = 2130838012;
    public static final int mr_ic_settings_light = 2130838013;
    public static final int nav_back = 2130838024;
    public static final int nav_back_resource = 2130838025;
    public static final int nav_btn = 2130838026;
    public static final int nav_btn_cancel = 2130838027;
    public static final int nav_btn_cancel_focus = 2130838028;
    public static final int nav_btn_cancel_pressed = 2130838029;
    public static final int nav_btn_cancel_selector = 2130838030;
    public static final int nav_btn_focus = 2130838031;
    public static final int nav_btn_pressed = 2130838032;
    public static final int nav_btn_selector = 2130838033;
    /**
     * This value, 2130838264, is larger than that of powered_by_google_dark (2130838064), which is
     * declared after it, so the fields are not sorted by number even where their names are sorted.
     */
    public static final int notification_template_icon_bg = 2130838264;
    public static final int powered_by_google_dark = 2130838064;
    public static final int powered_by_google_light = 2130838065;
    public static final int sb__bg = 2130838089;
    public static final int sb__btn_bg = 2130838090;
    public static final int yahoo_account_add_account_orb = 2130838246;
    public static final int yahoo_account_add_account_orb_pressed = 2130838247;
    public static final int yahoo_account_add_account_orb_stateful = 2130838248;
    public static final int yahoo_account_fuji_bg = 2130838249;
    public static final int yahoo_account_icon_no = 2130838250;
    public static final int yahoo_account_icon_yes = 2130838251;
    public static final int yahoo_account_mailbox_icon = 2130838252;
    public static final int yahoo_account_manage_accounts_avatar_gradient_bg = 2130838253;
    public static final int yahoo_account_notification_icon_key_white = 2130838254;
    public static final int yahoo_account_primary_button = 2130838255;
    public static final int yahoo_account_rounded_corners_blue = 2130838256;
    public static final int yahoo_account_secondary_button = 2130838257;
    public static final int yahoo_account_snackbar_bg = 2130838258;
    public static final int yahoo_account_sso_gradient_bg = 2130838259;
    public static final int yahoo_account_unlink_icon = 2130838260;

    /**
     * The class declares no instance fields, so an instance carries nothing. Every identifier is
     * read statically, and creating an object is never needed.
     */
    public R$drawable() {
    }
}
