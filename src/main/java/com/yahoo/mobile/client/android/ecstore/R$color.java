/*
 * Maps each color resource name of the app to an int identifier that code passes to the Android
 * Resources API, such as Resources.getColor(id), to look up the color; the int is a lookup key,
 * not an ARGB value. The class keeps no state and has no methods, only static final int fields set
 * by constant expressions, which Java inlines into each class that reads them. The 414 values run
 * without gaps from 2131689472 to 2131689885, through one long alphabetical run of names and then
 * a shorter second run that restarts at abc_.
 */
package com.yahoo.mobile.client.android.ecstore;

/**
 * Declared final with no constructor of its own, so only the implicit public no-argument one
 * exists and no instance carries any data; all reads go through the static fields. Java inlines
 * constant variables into the classes that read them, so a class built against one set of these
 * numbers keeps those numbers even if this file later changes. Every class that references these
 * fields therefore has to be compiled together with it.
 */
public final class R$color {
    /**
     * The first and lowest value. Each following field is exactly one higher than the one above
     * it, so a constant's value minus 2131689472 gives how many fields come before it. For
     * example, accent_material_dark, the fifth field, is 2131689472 + 4 = 2131689476.
     */
    public static final int abc_input_method_navigation_guard = 2131689472;
    public static final int abc_search_url_text_normal = 2131689473;
    public static final int abc_search_url_text_pressed = 2131689474;
    public static final int abc_search_url_text_selected = 2131689475;
    public static final int accent_material_dark = 2131689476;
    public static final int accent_material_light = 2131689477;
    /**
     * The _dark and _light forms of one name are two IDs one apart, here 2131689478 and
     * 2131689479, because _dark sorts before _light. Nothing in this class chooses between them,
     * so code that follows the current theme has to reference the matching field itself.
     */
    public static final int account_3pa_stroke_dark = 2131689478;
    public static final int account_3pa_stroke_light = 2131689479;
    public static final int account_add_account_button = 2131689480;
    /**
     * The pressed-state color is a separate constant placed right after its resting counterpart,
     * 2131689481 against 2131689480. Nothing here ties the two together, so drawing both states
     * means referencing both fields.
     */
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
    public static final int account_legal_hightlight = 2131689494;
    /**
     * Java identifiers are case-sensitive, so the capital S in this otherwise lower-case name has
     * to be written exactly this way wherever the field is referenced. An all-lower-case spelling
     * names no field here and will not compile.
     */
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
    /**
     * Its light counterpart is named with _background_default_light rather than _background_light,
     * so the pair cannot be found by swapping the suffix alone. The two values are still adjacent,
     * 2131689525 and 2131689526.
     */
    public static final int account_sso_signout_button_background_dark = 2131689525;
    public static final int account_sso_signout_button_background_default_light = 2131689526;
    public static final int account_sso_signout_button_background_pressed_dark = 2131689527;
    public static final int account_sso_signout_button_background_pressed_light = 2131689528;
    /**
     * Unlike the neighbouring title, user card and signout button entries, this text color has
     * only a _dark form among these constants, so a light-theme path has to use some other field.
     */
    public static final int account_sso_text_color_dark = 2131689529;
    public static final int account_sso_title_text_color_dark = 2131689530;
    public static final int account_sso_title_text_color_light = 2131689531;
    public static final int account_sso_user_card_active_background_dark = 2131689532;
    public static final int account_sso_user_card_active_background_light = 2131689533;
    public static final int account_sso_user_card_background_dark = 2131689534;
    public static final int account_sso_user_card_background_light = 2131689535;
    public static final int account_sso_username_text_color = 2131689536;
    public static final int almost_fully_transparent_background = 2131689537;
    public static final int autocomplete_search_text_color = 2131689538;
    public static final int background_dark = 2131689539;
    public static final int background_edit_category_darkgray = 2131689540;
    public static final int background_edit_category_lightgray = 2131689541;
    public static final int background_floating_material_dark = 2131689542;
    public static final int background_floating_material_light = 2131689543;
    public static final int background_material_dark = 2131689544;
    public static final int background_material_light = 2131689545;
    public static final int badge_color = 2131689546;
    /**
     * Every field is a compile-time constant and no two values are equal, so these IDs can serve
     * as case labels in one switch over a color ID; a repeated value would make such a switch fail
     * to compile. For example, black is the 76th field: 2131689472 + 75 = 2131689547.
     */
    public static final int black = 2131689547;
    public static final int blue = 2131689548;
    public static final int blue_button_pressed_color = 2131689549;
    public static final int bright_foreground_disabled_material_dark = 2131689550;
    public static final int bright_foreground_disabled_material_light = 2131689551;
    public static final int bright_foreground_inverse_material_dark = 2131689552;
    public static final int bright_foreground_inverse_material_light = 2131689553;
    public static final int bright_foreground_material_dark = 2131689554;
    public static final int bright_foreground_material_light = 2131689555;
    public static final int button_material_dark = 2131689556;
    public static final int button_material_light = 2131689557;
    /**
     * The thirteen category_textcolor_ fields and the thirteen category_theme_ fields below carry
     * the same numeric suffixes in the same order. Each textcolor ID is therefore exactly 13 below
     * the theme ID with the same suffix, e.g. 2131689558 and 2131689571. That gap holds only while
     * both groups keep the same members, so pairing them by name, not by adding 13, keeps working
     * when entries are added.
     */
    public static final int category_textcolor_152981801 = 2131689558;
    public static final int category_textcolor_152982144 = 2131689559;
    public static final int category_textcolor_152982533 = 2131689560;
    public static final int category_textcolor_152982775 = 2131689561;
    public static final int category_textcolor_152982920 = 2131689562;
    public static final int category_textcolor_152983191 = 2131689563;
    public static final int category_textcolor_152983413 = 2131689564;
    public static final int category_textcolor_152983759 = 2131689565;
    public static final int category_textcolor_152983922 = 2131689566;
    public static final int category_textcolor_152984184 = 2131689567;
    public static final int category_textcolor_152984510 = 2131689568;
    public static final int category_textcolor_152984562 = 2131689569;
    /**
     * This suffix sorts after the twelve above it because it begins with 2 rather than 1. Names
     * are ordered character by character, so an entry's place says nothing about the size of its
     * number.
     */
    public static final int category_textcolor_2144893522 = 2131689570;
    /**
     * First of the thirteen theme constants. Its value, 2131689571, is one above the last
     * textcolor value, 2131689570, so the two groups form one unbroken stretch of 26 IDs, from
     * 2131689558 to 2131689583.
     */
    public static final int category_theme_152981801 = 2131689571;
    public static final int category_theme_152982144 = 2131689572;
    public static final int category_theme_152982533 = 2131689573;
    public static final int category_theme_152982775 = 2131689574;
    public static final int category_theme_152982920 = 2131689575;
    public static final int category_theme_152983191 = 2131689576;
    public static final int category_theme_152983413 = 2131689577;
    public static final int category_theme_152983759 = 2131689578;
    public static final int category_theme_152983922 = 2131689579;
    public static final int category_theme_152984184 = 2131689580;
    public static final int category_theme_152984510 = 2131689581;
    public static final int category_theme_152984562 = 2131689582;
    public static final int category_theme_2144893522 = 2131689583;
    public static final int common_action_bar_splitter = 2131689584;
    /**
     * The dark and light text groups each have four state fields (default, disabled, focused and
     * pressed), sorted by state name. The single background field sorts between the two groups
     * because btn_default comes after btn_dark and before btn_light.
     */
    public static final int common_signin_btn_dark_text_default = 2131689585;
    public static final int common_signin_btn_dark_text_disabled = 2131689586;
    public static final int common_signin_btn_dark_text_focused = 2131689587;
    public static final int common_signin_btn_dark_text_pressed = 2131689588;
    public static final int common_signin_btn_default_background = 2131689589;
    public static final int common_signin_btn_light_text_default = 2131689590;
    public static final int common_signin_btn_light_text_disabled = 2131689591;
    public static final int common_signin_btn_light_text_focused = 2131689592;
    public static final int common_signin_btn_light_text_pressed = 2131689593;
    public static final int contents_text = 2131689594;
    public static final int coupon_toggle_map_button_pressed_background = 2131689595;
    public static final int coupon_view_more_bar_color = 2131689596;
    public static final int crop_area_edge_color = 2131689597;
    public static final int crop_mask_color = 2131689598;
    public static final int crop_reminder_background = 2131689599;
    public static final int dark = 2131689600;
    /**
     * Sorted by name, the shadow fields run end, mid, start, so the start color has the highest of
     * the three IDs: 2131689603, against 2131689601 for end. Code must not rely on ID order
     * matching the order the names describe.
     */
    public static final int design_fab_shadow_end_color = 2131689601;
    public static final int design_fab_shadow_mid_color = 2131689602;
    public static final int design_fab_shadow_start_color = 2131689603;
    public static final int design_fab_stroke_end_inner_color = 2131689604;
    public static final int design_fab_stroke_end_outer_color = 2131689605;
    public static final int design_fab_stroke_top_inner_color = 2131689606;
    public static final int design_fab_stroke_top_outer_color = 2131689607;
    public static final int design_snackbar_background_color = 2131689608;
    public static final int design_textinput_error_color = 2131689609;
    public static final int dim_foreground_disabled_material_dark = 2131689610;
    public static final int dim_foreground_disabled_material_light = 2131689611;
    public static final int dim_foreground_material_dark = 2131689612;
    public static final int dim_foreground_material_light = 2131689613;
    public static final int discount_price_tag_color = 2131689614;
    public static final int discovery_pager_indicator_select_color = 2131689615;
    public static final int discovery_pager_indicator_unselect_color = 2131689616;
    public static final int discoverystream_buyer_text_color = 2131689617;
    public static final int encode_view = 2131689618;
    public static final int filter_background_color = 2131689619;
    public static final int filter_pricebar_bg = 2131689620;
    public static final int filter_selected_bg = 2131689621;
    public static final int font_dark = 2131689622;
    public static final int font_dark_sub = 2131689623;
    public static final int font_red = 2131689624;
    public static final int foreground_material_dark = 2131689625;
    public static final int foreground_material_light = 2131689626;
    public static final int form_divider_color = 2131689627;
    public static final int fragment_background = 2131689628;
    /**
     * gray and grey are two distinct fields, 2131689629 and 2131689631, with green sorted between
     * them. The spelling decides which resource is read, so the two are not interchangeable in
     * code.
     */
    public static final int gray = 2131689629;
    public static final int green = 2131689630;
    public static final int grey = 2131689631;
    public static final int greyout = 2131689632;
    public static final int happy_xmas_text_color = 2131689633;
    public static final int highlighted_text_material_dark = 2131689634;
    public static final int highlighted_text_material_light = 2131689635;
    public static final int hint_foreground_material_dark = 2131689636;
    public static final int hint_foreground_material_light = 2131689637;
    public static final int holo_focused = 2131689638;
    public static final int holo_pressed = 2131689639;
    public static final int image_search_image_foreground = 2131689640;
    public static final int image_search_image_pressed_foreground = 2131689641;
    public static final int item_divider_color = 2131689642;
    public static final int label_txt_blue = 2131689643;
    public static final int light = 2131689644;
    public static final int light_blue = 2131689645;
    public static final int light_blue_selector_color = 2131689646;
    public static final int light_grey = 2131689647;
    public static final int light_light_blue = 2131689648;
    public static final int listitem_topic_mask = 2131689649;
    public static final int log_out_button_rest_color = 2131689650;
    public static final int login_background_dark = 2131689651;
    public static final int login_footer_dark = 2131689652;
    public static final int maincategory_zoom_mask = 2131689653;
    public static final int material_blue_grey_800 = 2131689654;
    public static final int material_blue_grey_900 = 2131689655;
    public static final int material_blue_grey_950 = 2131689656;
    public static final int material_deep_teal_200 = 2131689657;
    public static final int material_deep_teal_500 = 2131689658;
    public static final int material_grey_100 = 2131689659;
    public static final int material_grey_300 = 2131689660;
    /**
     * material_grey_50 sits between _300 and _600 because names are compared character by
     * character, and 5 falls between 3 and 6. The same rule puts _850 after _800 and before _900.
     * ID order follows the text of the suffix, not its numeric size.
     */
    public static final int material_grey_50 = 2131689661;
    public static final int material_grey_600 = 2131689662;
    public static final int material_grey_800 = 2131689663;
    public static final int material_grey_850 = 2131689664;
    public static final int material_grey_900 = 2131689665;
    public static final int myaccount_info_text_color = 2131689666;
    /**
     * The _xmas form is its own field, one above the plain one: 2131689667 against 2131689666.
     * Nothing here switches between them, so the caller decides which ID to pass.
     */
    public static final int myaccount_info_text_color_xmas = 2131689667;
    public static final int nav_text_purple = 2131689668;
    public static final int notice_background_color = 2131689669;
    public static final int offline_coupon_range_bar_color = 2131689670;
    public static final int orange = 2131689671;
    public static final int pager_indicator_stroke_color = 2131689672;
    /**
     * This field, 2131689673, is separate from discovery_pager_indicator_unselect_color,
     * 2131689616. The longer name sorts earlier under d, so the two lie 57 apart.
     */
    public static final int pager_indicator_unselect_color = 2131689673;
    public static final int popup_background_gray = 2131689674;
    public static final int possible_result_points = 2131689675;
    public static final int primary_dark_material_dark = 2131689676;
    public static final int primary_dark_material_light = 2131689677;
    public static final int primary_material_dark = 2131689678;
    public static final int primary_material_light = 2131689679;
    public static final int primary_text_default_material_dark = 2131689680;
    public static final int primary_text_default_material_light = 2131689681;
    public static final int primary_text_disabled_material_dark = 2131689682;
    public static final int primary_text_disabled_material_light = 2131689683;
    public static final int product_item_disable_gray = 2131689684;
    public static final int product_item_gray = 2131689685;
    public static final int product_item_label_gray = 2131689686;
    public static final int product_item_orange = 2131689687;
    public static final int product_item_timer_price_color = 2131689688;
    public static final int product_list_item_background_color = 2131689689;
    public static final int product_list_item_divider_color = 2131689690;
    public static final int product_price_color = 2131689691;
    public static final int promotion_category_arrow_pressed_color = 2131689692;
    public static final int pull_to_refresh_xmas_font = 2131689693;
    public static final int rating_background_color = 2131689694;
    public static final int red = 2131689695;
    public static final int restricted_category_red = 2131689696;
    public static final int result_minor_text = 2131689697;
    public static final int result_points = 2131689698;
    public static final int result_text = 2131689699;
    public static final int result_view = 2131689700;
    public static final int ripple_material_dark = 2131689701;
    public static final int ripple_material_light = 2131689702;
    /**
     * All four sb__ fields keep the double underscore as part of their names, so a
     * single-underscore spelling names no field here.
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
    public static final int see_more_background = 2131689712;
    /**
     * The sharing_ entries from here through sharing_transparent form one contiguous block of 40
     * values, 2131689713 to 2131689752. They sit together only because their names share a prefix
     * that sorts together; nothing else marks the block.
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
     * The sidebar_ entries from here through sidebar_text_light form a contiguous block of 49
     * values, 2131689753 to 2131689801. Most come as _dark/_light pairs one apart, but
     * sidebar_identity_popup_dimmer has a single form.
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
    public static final int silver = 2131689802;
    public static final int slidedown_message_alert_background_color = 2131689803;
    /**
     * The six solid_ colors sit in name order, blue through yellow, at 2131689804 to 2131689809.
     * Their IDs are unrelated to those of the plain blue, green, orange, red, white and yellow
     * fields elsewhere in the class.
     */
    public static final int solid_blue = 2131689804;
    public static final int solid_green = 2131689805;
    public static final int solid_orange = 2131689806;
    public static final int solid_red = 2131689807;
    public static final int solid_white = 2131689808;
    public static final int solid_yellow = 2131689809;
    public static final int spec_chooser_button_background_disable_color = 2131689810;
    public static final int status_text = 2131689811;
    public static final int stroke_button_background = 2131689812;
    public static final int stroke_button_pressed_background = 2131689813;
    public static final int stroke_button_stroke_color = 2131689814;
    public static final int switch_thumb_disabled_material_dark = 2131689815;
    public static final int switch_thumb_disabled_material_light = 2131689816;
    public static final int switch_thumb_normal_material_dark = 2131689817;
    public static final int switch_thumb_normal_material_light = 2131689818;
    public static final int tab_bottom_border_color = 2131689819;
    public static final int topic_desc_background = 2131689820;
    public static final int translucent_background = 2131689821;
    public static final int translucent_black_ymb = 2131689822;
    /**
     * transparent, transparent_background and transparent_black are three consecutive IDs,
     * 2131689823 to 2131689825, and each is looked up on its own. Similar wording in the names
     * does not make them interchangeable.
     */
    public static final int transparent = 2131689823;
    public static final int transparent_background = 2131689824;
    public static final int transparent_black = 2131689825;
    public static final int transparent_grey = 2131689826;
    public static final int transparent_light_blue = 2131689827;
    public static final int transparent_light_blue_selector_color = 2131689828;
    public static final int transparent_light_blue_touch_feedback = 2131689829;
    public static final int transparent_promotion_background = 2131689830;
    public static final int transparent_promotion_price = 2131689831;
    public static final int transparent_silver = 2131689832;
    public static final int transparent_stroke_button_pressed_background = 2131689833;
    public static final int transparent_stroke_button_stroke_color = 2131689834;
    public static final int transparent_white = 2131689835;
    public static final int viewfinder_laser = 2131689836;
    public static final int viewfinder_mask = 2131689837;
    public static final int voucher_list_item_background_color = 2131689838;
    /**
     * voucher_qrcode_black and voucher_qrcode_grey are separate from the plain black and grey
     * fields, 2131689547 and 2131689631. Each ID names its own resource, so changing one color
     * leaves the other as it was.
     */
    public static final int voucher_qrcode_black = 2131689839;
    public static final int voucher_qrcode_grey = 2131689840;
    public static final int voucher_transparent_white = 2131689841;
    public static final int voucher_will_be_expired_background = 2131689842;
    /**
     * white is 2131689843, which is 296 above black. The distance between two IDs reflects only
     * how many names sort between them.
     */
    public static final int white = 2131689843;
    public static final int xmas_tab_bottom_border_color = 2131689844;
    public static final int yahoo_account_background_light = 2131689845;
    public static final int yahoo_account_fuji_spinner_blue = 2131689846;
    public static final int yahoo_account_link_default_color = 2131689847;
    public static final int yahoo_account_link_pressed_color = 2131689848;
    public static final int yahoo_account_primary_button_background_default = 2131689849;
    public static final int yahoo_account_primary_button_background_pressed = 2131689850;
    public static final int yahoo_account_primary_button_text = 2131689851;
    public static final int yahoo_account_secondary_button_background = 2131689852;
    public static final int yahoo_account_secondary_button_text_default = 2131689853;
    public static final int yahoo_account_secondary_button_text_pressed = 2131689854;
    public static final int yahoo_purple = 2131689855;
    public static final int yapps_purple_accent = 2131689856;
    public static final int yellow = 2131689857;
    public static final int ymb_action_bar_top_edge = 2131689858;
    public static final int ymb_text_color_gray = 2131689859;
    public static final int ypurple = 2131689860;
    /**
     * Names restart from abc_ here while values keep rising, so this field, 2131689861, is one
     * above ypurple. Sorting all fields by name would interleave the two runs and no longer match
     * value order.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131689861;
    public static final int abc_background_cache_hint_selector_material_light = 2131689862;
    public static final int abc_color_highlight_material = 2131689863;
    public static final int abc_primary_text_disable_only_material_dark = 2131689864;
    public static final int abc_primary_text_disable_only_material_light = 2131689865;
    public static final int abc_primary_text_material_dark = 2131689866;
    public static final int abc_primary_text_material_light = 2131689867;
    /**
     * abc_search_url_text is 2131689868, which is 395 above abc_search_url_text_normal (2131689868
     * − 2131689473), because it falls in the second run. Entries that share a name prefix can be
     * far apart, so lookups must use the exact field.
     */
    public static final int abc_search_url_text = 2131689868;
    public static final int abc_secondary_text_material_dark = 2131689869;
    public static final int abc_secondary_text_material_light = 2131689870;
    public static final int clear_settings_text_selector = 2131689871;
    /**
     * These two are separate from the per-state common_signin_btn_dark_text_ and
     * common_signin_btn_light_text_ fields of the first run. The word order also differs,
     * btn_text_dark here against btn_dark_text there, so the names are not interchangeable.
     */
    public static final int common_signin_btn_text_dark = 2131689872;
    public static final int common_signin_btn_text_light = 2131689873;
    public static final int nav_btn_color_selector = 2131689874;
    public static final int o2o_coupon_desc = 2131689875;
    public static final int o2o_toggle_map_text_selector = 2131689876;
    public static final int purchase_now_button_text_color = 2131689877;
    public static final int sortitem_text_selector = 2131689878;
    public static final int spec_chooser_button_text_color = 2131689879;
    /**
     * switch_thumb_material_dark and switch_thumb_material_light, 2131689880 and 2131689881, are
     * separate from the switch_thumb_disabled_ and switch_thumb_normal_ fields of the first run.
     * This one sits 62 values above switch_thumb_normal_material_light (2131689880 − 2131689818).
     */
    public static final int switch_thumb_material_dark = 2131689880;
    public static final int switch_thumb_material_light = 2131689881;
    public static final int text_enable_disable = 2131689882;
    /**
     * This field and the two after it end in _selector and close the class. Like every other field
     * here they are plain int IDs, and their type gives no sign of what kind of color resource
     * each one names.
     */
    public static final int yahoo_account_manage_accounts_actions_link_selector = 2131689883;
    public static final int yahoo_account_primary_button_background_selector = 2131689884;
    /**
     * Highest value, 2131689885. Since 2131689885 − 2131689472 = 413 and each field takes one
     * value with no gaps, the class holds 414 constants.
     */
    public static final int yahoo_account_secondary_button_text_selector = 2131689885;
}
