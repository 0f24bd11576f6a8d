/*
 * Maps color names to fixed int constants for other code to read by field name; the class holds
 * nothing else. Most names come in _dark and _light pairs, and many come in default and pressed
 * pairs. Each pair is two unrelated fields, so a caller that picks a variant must name the exact
 * constant it wants. All fields are public static final int literals, so javac inlines them into
 * each user and a changed value needs those users rebuilt. Because they are constant expressions,
 * they can also serve as switch case labels or annotation values.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * Suppresses every compiler warning inside this class. Any warning a maintainer adds a field to
 * provoke will not show here.
 */
@SuppressWarnings("all")
public final class R$color {
    /**
     * Values are not in name order. This pair is 2131689861 and 2131689862, near the top of the
     * range, while the third field is 2131689472, the lowest value in the class. Fields whose
     * names contain "selector" all fall in the 2131689861 to 2131689885 run, alongside some names
     * that do not.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131689861;
    public static final int abc_background_cache_hint_selector_material_light = 2131689862;
    /**
     * This is the smallest value in the class, yet it is listed third because the fields are
     * ordered by name. Code that needs numeric order must sort the values itself.
     */
    public static final int abc_input_method_navigation_guard = 2131689472;
    public static final int abc_primary_text_disable_only_material_dark = 2131689864;
    public static final int abc_primary_text_disable_only_material_light = 2131689865;
    public static final int abc_primary_text_material_dark = 2131689866;
    public static final int abc_primary_text_material_light = 2131689867;
    public static final int abc_search_url_text = 2131689868;
    public static final int abc_search_url_text_normal = 2131689473;
    public static final int abc_search_url_text_pressed = 2131689474;
    public static final int abc_search_url_text_selected = 2131689475;
    public static final int abc_secondary_text_material_dark = 2131689869;
    public static final int abc_secondary_text_material_light = 2131689870;
    /**
     * Here the _dark and _light variants differ only by their last word and by adjacent values,
     * 2131689476 and 2131689477. The class itself offers no lookup from one to the other.
     */
    public static final int accent_material_dark = 2131689476;
    public static final int accent_material_light = 2131689477;
    /**
     * The account_ prefix groups many constants by name only. Java sees no grouping, so moving or
     * renaming one leaves the rest untouched but breaks any direct reference to the moved name.
     */
    public static final int account_3pa_stroke_dark = 2131689478;
    public static final int account_3pa_stroke_light = 2131689479;
    /**
     * The plain and _pressed forms are separate constants with consecutive values, 2131689480 and
     * 2131689481. Code that shows the pressed look must refer to the _pressed field explicitly.
     */
    public static final int account_add_account_button = 2131689480;
    public static final int account_add_account_button_pressed = 2131689481;
    public static final int account_add_drawable = 2131689482;
    public static final int account_almost_transparent = 2131689483;
    public static final int account_almost_transparent_dark = 2131689484;
    public static final int account_almost_transparent_light = 2131689485;
    public static final int account_background_dark = 2131689486;
    public static final int account_blue = 2131689487;
    public static final int account_btn_txt_purple = 2131689488;
    public static final int account_btn_txt_purple_disabled = 2131689489;
    public static final int account_dialog_positive_button = 2131689490;
    public static final int account_edit_hint = 2131689491;
    public static final int account_grey = 2131689492;
    public static final int account_legal = 2131689493;
    /**
     * The identifier is used exactly as spelled. Since fields are matched by name at compile time,
     * a caller spelling it differently gets a compile error rather than a wrong value.
     */
    public static final int account_legal_hightlight = 2131689494;
    public static final int account_loginScreen_background = 2131689495;
    public static final int account_manage_accounts_email_color = 2131689496;
    public static final int account_manage_accounts_separator = 2131689497;
    public static final int account_settings_items_text = 2131689498;
    public static final int account_sign_in_line = 2131689499;
    public static final int account_sign_in_top_line = 2131689500;
    public static final int account_sign_in_top_text = 2131689501;
    public static final int account_sign_in_white = 2131689502;
    public static final int account_signin_button_background_dark = 2131689503;
    public static final int account_signin_button_background_light = 2131689504;
    public static final int account_signin_button_background_pressed_dark = 2131689505;
    public static final int account_signin_button_background_pressed_light = 2131689506;
    public static final int account_signin_error_dark = 2131689507;
    public static final int account_signin_error_light = 2131689508;
    public static final int account_signin_txt_hint = 2131689509;
    public static final int account_signin_txt_input = 2131689510;
    public static final int account_signin_txt_label_dark = 2131689511;
    public static final int account_signin_txt_label_light = 2131689512;
    public static final int account_signup_button_background_dark = 2131689513;
    public static final int account_signup_button_background_light = 2131689514;
    public static final int account_signup_button_background_pressed_dark = 2131689515;
    public static final int account_signup_button_background_pressed_light = 2131689516;
    public static final int account_snackbar_end_color = 2131689517;
    public static final int account_snackbar_start_color = 2131689518;
    public static final int account_sso_action_bar_background_dark = 2131689519;
    public static final int account_sso_action_bar_background_light = 2131689520;
    public static final int account_sso_action_bar_divider_dark = 2131689521;
    public static final int account_sso_action_bar_divider_light = 2131689522;
    public static final int account_sso_add_account_button_text = 2131689523;
    public static final int account_sso_email_text_color = 2131689524;
    public static final int account_sso_signout_button_background_dark = 2131689525;
    public static final int account_sso_signout_button_background_default_light = 2131689526;
    public static final int account_sso_signout_button_background_pressed_dark = 2131689527;
    public static final int account_sso_signout_button_background_pressed_light = 2131689528;
    public static final int account_sso_text_color_dark = 2131689529;
    public static final int account_sso_title_text_color_dark = 2131689530;
    public static final int account_sso_title_text_color_light = 2131689531;
    public static final int account_sso_user_card_active_background_dark = 2131689532;
    public static final int account_sso_user_card_active_background_light = 2131689533;
    public static final int account_sso_user_card_background_dark = 2131689534;
    public static final int account_sso_user_card_background_light = 2131689535;
    public static final int account_sso_username_text_color = 2131689536;
    /**
     * Between this value, 2131689537, and the next field, 2131689542, the numbers 2131689538 to
     * 2131689541 are unused here. Code must not assume neighbouring names have neighbouring
     * values.
     */
    public static final int almost_fully_transparent_background = 2131689537;
    public static final int background_floating_material_dark = 2131689542;
    public static final int background_floating_material_light = 2131689543;
    public static final int background_material_dark = 2131689544;
    public static final int background_material_light = 2131689545;
    /**
     * These short names hold ordinary int values like every other field. A caller can pass one of
     * them anywhere an int is accepted, including where a constant from another table such as the
     * boolean flags is expected. The compiler cannot tell the two apart because both are plain
     * int.
     */
    public static final int black = 2131689547;
    public static final int blue = 2131689548;
    public static final int bright_foreground_disabled_material_dark = 2131689550;
    public static final int bright_foreground_disabled_material_light = 2131689551;
    public static final int bright_foreground_inverse_material_dark = 2131689552;
    public static final int bright_foreground_inverse_material_light = 2131689553;
    public static final int bright_foreground_material_dark = 2131689554;
    public static final int bright_foreground_material_light = 2131689555;
    public static final int button_material_dark = 2131689556;
    public static final int button_material_light = 2131689557;
    /**
     * Values jump from 2131689557 to 2131689584 here, another gap of unused numbers between
     * name-adjacent fields.
     */
    public static final int common_action_bar_splitter = 2131689584;
    public static final int common_signin_btn_dark_text_default = 2131689585;
    public static final int common_signin_btn_dark_text_disabled = 2131689586;
    public static final int common_signin_btn_dark_text_focused = 2131689587;
    public static final int common_signin_btn_dark_text_pressed = 2131689588;
    public static final int common_signin_btn_default_background = 2131689589;
    public static final int common_signin_btn_light_text_default = 2131689590;
    public static final int common_signin_btn_light_text_disabled = 2131689591;
    public static final int common_signin_btn_light_text_focused = 2131689592;
    public static final int common_signin_btn_light_text_pressed = 2131689593;
    /**
     * Unlike their neighbours in the 2131689585 to 2131689593 run, these two sit at 2131689872 and
     * 2131689873. So even fields sharing a prefix need not share a numeric block.
     */
    public static final int common_signin_btn_text_dark = 2131689872;
    public static final int common_signin_btn_text_light = 2131689873;
    public static final int dim_foreground_disabled_material_dark = 2131689610;
    public static final int dim_foreground_disabled_material_light = 2131689611;
    public static final int dim_foreground_material_dark = 2131689612;
    public static final int dim_foreground_material_light = 2131689613;
    public static final int gray = 2131689629;
    public static final int green = 2131689630;
    public static final int highlighted_text_material_dark = 2131689634;
    public static final int highlighted_text_material_light = 2131689635;
    public static final int hint_foreground_material_dark = 2131689636;
    public static final int hint_foreground_material_light = 2131689637;
    public static final int label_txt_blue = 2131689643;
    public static final int login_background_dark = 2131689651;
    public static final int login_footer_dark = 2131689652;
    /**
     * The digits in these names are part of the identifiers. The values, 2131689654 to 2131689658,
     * are consecutive only because the names sort together here.
     */
    public static final int material_blue_grey_800 = 2131689654;
    public static final int material_blue_grey_900 = 2131689655;
    public static final int material_blue_grey_950 = 2131689656;
    public static final int material_deep_teal_200 = 2131689657;
    public static final int material_deep_teal_500 = 2131689658;
    /**
     * Its value, 2131689874, is in the high run with the other selector names, while the next
     * field, nav_text_purple, is 2131689668. A range check on values cannot stand in for a
     * name-prefix check.
     */
    public static final int nav_btn_color_selector = 2131689874;
    public static final int nav_text_purple = 2131689668;
    public static final int popup_background_gray = 2131689674;
    public static final int primary_dark_material_dark = 2131689676;
    public static final int primary_dark_material_light = 2131689677;
    public static final int primary_material_dark = 2131689678;
    public static final int primary_material_light = 2131689679;
    public static final int primary_text_default_material_dark = 2131689680;
    public static final int primary_text_default_material_light = 2131689681;
    public static final int primary_text_disabled_material_dark = 2131689682;
    public static final int primary_text_disabled_material_light = 2131689683;
    public static final int red = 2131689695;
    public static final int ripple_material_dark = 2131689701;
    public static final int ripple_material_light = 2131689702;
    /**
     * The double underscore after sb is part of each of these four names. They have no _dark or
     * _light form in this class, so a caller uses the same constant whatever variant it otherwise
     * shows.
     */
    public static final int sb__action_bg_color = 2131689703;
    public static final int sb__action_text_color = 2131689704;
    public static final int sb__background = 2131689705;
    public static final int sb__text_color = 2131689706;
    public static final int screen_background_black = 2131689707;
    public static final int secondary_text_default_material_dark = 2131689708;
    public static final int secondary_text_default_material_light = 2131689709;
    public static final int secondary_text_disabled_material_dark = 2131689710;
    public static final int secondary_text_disabled_material_light = 2131689711;
    /**
     * The sharing_ names mostly come in _dark and _light pairs with consecutive values, dark
     * first. For example, sharing_dialog_background_dark is 2131689713 and the light one is
     * 2131689714. Code that computes one from the other by adding 1 would rely on numbering that
     * nothing here guarantees.
     */
    public static final int sharing_dialog_background_dark = 2131689713;
    public static final int sharing_dialog_background_light = 2131689714;
    public static final int sharing_gray_transparent = 2131689715;
    public static final int sharing_grid_app_title_background = 2131689716;
    public static final int sharing_grid_service_provider_background_dark = 2131689717;
    public static final int sharing_grid_service_provider_background_light = 2131689718;
    public static final int sharing_grid_service_provider_divider_color_dark = 2131689719;
    public static final int sharing_grid_service_provider_divider_color_light = 2131689720;
    public static final int sharing_grid_title_background_dark = 2131689721;
    public static final int sharing_grid_title_background_light = 2131689722;
    public static final int sharing_grid_title_text_color_dark = 2131689723;
    public static final int sharing_grid_title_text_color_light = 2131689724;
    public static final int sharing_header_text_color_dark = 2131689725;
    public static final int sharing_header_text_color_light = 2131689726;
    public static final int sharing_identity_subtitle_text_color_dark = 2131689727;
    public static final int sharing_identity_subtitle_text_color_light = 2131689728;
    public static final int sharing_identity_text_color_dark = 2131689729;
    public static final int sharing_identity_text_color_light = 2131689730;
    public static final int sharing_item_background_activated_dark = 2131689731;
    public static final int sharing_item_background_activated_light = 2131689732;
    public static final int sharing_item_background_dark = 2131689733;
    public static final int sharing_item_background_light = 2131689734;
    public static final int sharing_item_overlay_focused_dark = 2131689735;
    public static final int sharing_item_overlay_focused_light = 2131689736;
    public static final int sharing_item_separator_dark = 2131689737;
    public static final int sharing_item_separator_light = 2131689738;
    public static final int sharing_item_text_color_dark = 2131689739;
    public static final int sharing_item_text_color_light = 2131689740;
    public static final int sharing_service_provider_background_dark = 2131689741;
    public static final int sharing_service_provider_background_light = 2131689742;
    public static final int sharing_service_provider_text_color_dark = 2131689743;
    public static final int sharing_service_provider_text_color_light = 2131689744;
    public static final int sharing_text_dark = 2131689745;
    public static final int sharing_text_light = 2131689746;
    public static final int sharing_title_background_dark = 2131689747;
    public static final int sharing_title_background_light = 2131689748;
    public static final int sharing_title_text_color_dark = 2131689749;
    public static final int sharing_title_text_color_light = 2131689750;
    public static final int sharing_translucent = 2131689751;
    public static final int sharing_transparent = 2131689752;
    /**
     * The sidebar_ block is the largest same-prefix run, 2131689753 to 2131689801, all
     * consecutive. Some items carry a third axis, such as activated, expanded or pressed, each as
     * its own pair of fields.
     */
    public static final int sidebar_accessory_background_dark = 2131689753;
    public static final int sidebar_accessory_background_light = 2131689754;
    public static final int sidebar_accessory_text_color_dark = 2131689755;
    public static final int sidebar_accessory_text_color_light = 2131689756;
    public static final int sidebar_background_dark = 2131689757;
    public static final int sidebar_background_light = 2131689758;
    public static final int sidebar_badge_text_color_dark = 2131689759;
    public static final int sidebar_badge_text_color_light = 2131689760;
    public static final int sidebar_footer_background_dark = 2131689761;
    public static final int sidebar_footer_background_light = 2131689762;
    public static final int sidebar_footer_text_color_dark = 2131689763;
    public static final int sidebar_footer_text_color_light = 2131689764;
    public static final int sidebar_header_accessory_background_dark = 2131689765;
    public static final int sidebar_header_accessory_background_light = 2131689766;
    public static final int sidebar_header_accessory_background_pressed_dark = 2131689767;
    public static final int sidebar_header_accessory_background_pressed_light = 2131689768;
    public static final int sidebar_header_background_dark = 2131689769;
    public static final int sidebar_header_background_light = 2131689770;
    public static final int sidebar_header_divider_color_dark = 2131689771;
    public static final int sidebar_header_divider_color_light = 2131689772;
    public static final int sidebar_header_text_color_dark = 2131689773;
    public static final int sidebar_header_text_color_light = 2131689774;
    public static final int sidebar_identity_background_dark = 2131689775;
    public static final int sidebar_identity_background_light = 2131689776;
    public static final int sidebar_identity_bar_dark = 2131689777;
    public static final int sidebar_identity_bar_light = 2131689778;
    public static final int sidebar_identity_icon_bg_dark = 2131689779;
    public static final int sidebar_identity_icon_bg_light = 2131689780;
    /**
     * This name has no _dark or _light partner, unlike its neighbours, so one constant serves both
     * variants for a caller.
     */
    public static final int sidebar_identity_popup_dimmer = 2131689781;
    public static final int sidebar_identity_subtitle_text_color_dark = 2131689782;
    public static final int sidebar_identity_subtitle_text_color_light = 2131689783;
    public static final int sidebar_identity_text_color_dark = 2131689784;
    public static final int sidebar_identity_text_color_light = 2131689785;
    public static final int sidebar_item_background_activated_dark = 2131689786;
    public static final int sidebar_item_background_activated_light = 2131689787;
    public static final int sidebar_item_background_dark = 2131689788;
    public static final int sidebar_item_background_light = 2131689789;
    public static final int sidebar_item_expanded_background_activated_dark = 2131689790;
    public static final int sidebar_item_expanded_background_activated_light = 2131689791;
    public static final int sidebar_item_expanded_background_dark = 2131689792;
    public static final int sidebar_item_expanded_background_light = 2131689793;
    public static final int sidebar_item_identity_popup_background_dark = 2131689794;
    public static final int sidebar_item_identity_popup_background_light = 2131689795;
    public static final int sidebar_item_overlay_focused_dark = 2131689796;
    public static final int sidebar_item_overlay_focused_light = 2131689797;
    public static final int sidebar_item_text_color_dark = 2131689798;
    public static final int sidebar_item_text_color_light = 2131689799;
    public static final int sidebar_text_dark = 2131689800;
    public static final int sidebar_text_light = 2131689801;
    /**
     * The solid_ names form a consecutive block, 2131689804 to 2131689809. Adding a new constant
     * elsewhere would not shift these numbers, because each literal is written out.
     */
    public static final int solid_blue = 2131689804;
    public static final int solid_green = 2131689805;
    public static final int solid_orange = 2131689806;
    public static final int solid_red = 2131689807;
    public static final int solid_white = 2131689808;
    public static final int solid_yellow = 2131689809;
    public static final int switch_thumb_disabled_material_dark = 2131689815;
    public static final int switch_thumb_disabled_material_light = 2131689816;
    /**
     * These two are at 2131689880 and 2131689881, while the surrounding switch_thumb_ fields are
     * in the 2131689815 to 2131689818 block. Matching by prefix and matching by value give
     * different sets.
     */
    public static final int switch_thumb_material_dark = 2131689880;
    public static final int switch_thumb_material_light = 2131689881;
    public static final int switch_thumb_normal_material_dark = 2131689817;
    public static final int switch_thumb_normal_material_light = 2131689818;
    public static final int translucent_background = 2131689821;
    public static final int translucent_black_ymb = 2131689822;
    public static final int transparent_background = 2131689824;
    /**
     * The yahoo_account_ fields mix default, pressed and selector forms. The three selector names
     * take 2131689883 to 2131689885, the top of the class's range, away from their default and
     * pressed partners near 2131689849.
     */
    public static final int yahoo_account_background_light = 2131689845;
    public static final int yahoo_account_fuji_spinner_blue = 2131689846;
    public static final int yahoo_account_link_default_color = 2131689847;
    public static final int yahoo_account_link_pressed_color = 2131689848;
    public static final int yahoo_account_manage_accounts_actions_link_selector = 2131689883;
    public static final int yahoo_account_primary_button_background_default = 2131689849;
    public static final int yahoo_account_primary_button_background_pressed = 2131689850;
    public static final int yahoo_account_primary_button_background_selector = 2131689884;
    public static final int yahoo_account_primary_button_text = 2131689851;
    public static final int yahoo_account_secondary_button_background = 2131689852;
    public static final int yahoo_account_secondary_button_text_default = 2131689853;
    public static final int yahoo_account_secondary_button_text_pressed = 2131689854;
    public static final int yahoo_account_secondary_button_text_selector = 2131689885;
    public static final int yahoo_purple = 2131689855;
    public static final int yapps_purple_accent = 2131689856;
    public static final int yellow = 2131689857;
    public static final int ymb_action_bar_top_edge = 2131689858;
    public static final int ymb_text_color_gray = 2131689859;
    /**
     * This is the last field by name, not by value; the highest value, 2131689885, belongs to
     * yahoo_account_secondary_button_text_selector. No code here depends on which field comes
     * last.
     */
    public static final int ypurple = 2131689860;
}
