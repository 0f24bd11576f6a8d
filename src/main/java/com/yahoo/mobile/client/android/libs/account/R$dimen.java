/*
 * Gives each named dimension entry a fixed int identifier in the Android resource-id form. Every
 * value begins with 0x7f0b, so only the low 16 bits tell entries apart. Callers pass a field to a
 * lookup such as Resources.getDimensionPixelSize to get an actual size. Most fields are
 * compile-time constants copied into the code that reads them. Five are blank finals assigned by
 * the static initializer at the end, so reads of those resolve at run time and trigger
 * initialization of this class.
 */
package com.yahoo.mobile.client.android.libs.account;

/**
 * Holds only static fields and is declared final, so it serves purely as a namespace of ids.
 * Entries are ordered by name while the values range from 0x7f0b0002 up to 0x7f0b018d, so position
 * in the list says nothing about the number.
 */
public final class R$dimen {
    /**
     * Each int is an id, not a length. Converting it to pixels or using it as a text size directly
     * would treat the id number as a measurement, so it must be resolved through the resource
     * system first.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0b0077;
    /**
     * 0x7f0b0008 comes right after 0x7f0b0077 because sorting is by name. The next entries return
     * to the 0x7f0b0090 range, broken again by abc_action_bar_progress_bar_size at 0x7f0b0009.
     */
    public static final int abc_action_bar_default_height_material = 0x7f0b0008;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0b0090;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0b0091;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0b0092;
    public static final int abc_action_bar_progress_bar_size = 0x7f0b0009;
    public static final int abc_action_bar_stacked_max_height = 0x7f0b0093;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0b0094;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0b0095;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0b0096;
    public static final int abc_action_button_min_height_material = 0x7f0b0097;
    public static final int abc_action_button_min_width_material = 0x7f0b0098;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0b0099;
    /**
     * This is the smallest value in the class, 0x7f0b0002, and it sits between 0x7f0b0099 and
     * 0x7f0b009a.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f0b0002;
    public static final int abc_button_inset_horizontal_material = 0x7f0b009a;
    public static final int abc_button_inset_vertical_material = 0x7f0b009b;
    public static final int abc_button_padding_horizontal_material = 0x7f0b009c;
    public static final int abc_button_padding_vertical_material = 0x7f0b009d;
    public static final int abc_config_prefDialogWidth = 0x7f0b0069;
    public static final int abc_control_corner_material = 0x7f0b009e;
    public static final int abc_control_inset_material = 0x7f0b009f;
    public static final int abc_control_padding_material = 0x7f0b00a0;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f0b00a1;
    public static final int abc_dialog_min_width_major = 0x7f0b006e;
    public static final int abc_dialog_min_width_minor = 0x7f0b006f;
    public static final int abc_dialog_padding_material = 0x7f0b00a2;
    public static final int abc_dialog_padding_top_material = 0x7f0b00a3;
    public static final int abc_disabled_alpha_material_dark = 0x7f0b00a4;
    public static final int abc_disabled_alpha_material_light = 0x7f0b00a5;
    public static final int abc_dropdownitem_icon_width = 0x7f0b00a6;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0b00a7;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0b00a8;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0b00a9;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0b00aa;
    public static final int abc_edit_text_inset_top_material = 0x7f0b00ab;
    public static final int abc_floating_window_z = 0x7f0b00ac;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0b00ad;
    public static final int abc_panel_menu_list_width = 0x7f0b00ae;
    public static final int abc_search_view_preferred_width = 0x7f0b00af;
    public static final int abc_search_view_text_min_width = 0x7f0b0070;
    public static final int abc_switch_padding = 0x7f0b0088;
    public static final int abc_text_size_body_1_material = 0x7f0b00b3;
    public static final int abc_text_size_body_2_material = 0x7f0b00b4;
    public static final int abc_text_size_button_material = 0x7f0b00b5;
    public static final int abc_text_size_caption_material = 0x7f0b00b6;
    public static final int abc_text_size_display_1_material = 0x7f0b00b7;
    public static final int abc_text_size_display_2_material = 0x7f0b00b8;
    public static final int abc_text_size_display_3_material = 0x7f0b00b9;
    public static final int abc_text_size_display_4_material = 0x7f0b00ba;
    public static final int abc_text_size_headline_material = 0x7f0b00bb;
    public static final int abc_text_size_large_material = 0x7f0b00bc;
    public static final int abc_text_size_medium_material = 0x7f0b00bd;
    public static final int abc_text_size_menu_material = 0x7f0b00be;
    public static final int abc_text_size_small_material = 0x7f0b00bf;
    public static final int abc_text_size_subhead_material = 0x7f0b00c0;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0b000a;
    public static final int abc_text_size_title_material = 0x7f0b00c1;
    public static final int abc_text_size_title_material_toolbar = 0x7f0b000b;
    /**
     * The account_2lc* entries take consecutive values 0x7f0b000c to 0x7f0b0012. The list then
     * jumps to 0x7f0b001e for account_3pa_corner_radius.
     */
    public static final int account_2lc_logo_marginBottom = 0x7f0b000c;
    public static final int account_2lc_logo_marginTop = 0x7f0b000d;
    public static final int account_2lccode_text_marginTop = 0x7f0b000e;
    public static final int account_2lcsq_error_marginTop = 0x7f0b000f;
    public static final int account_2lcsq_footer_marginTop = 0x7f0b0010;
    public static final int account_2lcsq_hint_marginTop = 0x7f0b0011;
    public static final int account_2lcsq_question_marginTop = 0x7f0b0012;
    public static final int account_3pa_corner_radius = 0x7f0b001e;
    public static final int account_btn_add_border = 0x7f0b001f;
    public static final int account_btn_add_height = 0x7f0b0020;
    public static final int account_btn_add_padding = 0x7f0b0021;
    public static final int account_btn_sign_into_margin_top = 0x7f0b0022;
    public static final int account_error_textSize = 0x7f0b0023;
    public static final int account_img_avatar_margin_top = 0x7f0b0024;
    /**
     * Blank final assigned 0x7f0b0025 in the static block, filling the gap between
     * account_img_avatar_margin_top at 0x7f0b0024 and account_learn_more_textSize at 0x7f0b0026.
     * Because it is not a constant variable, it is read from this class at run time rather than
     * copied into callers, and it cannot serve as a switch case label or an annotation value.
     */
    public static final int account_img_avatar_orb_max_size;
    public static final int account_learn_more_textSize = 0x7f0b0026;
    public static final int account_linked_account_header_margin_top = 0x7f0b0027;
    public static final int account_linked_account_header_separator_margin_top = 0x7f0b0028;
    public static final int account_linked_account_header_txt_size = 0x7f0b0029;
    public static final int account_linked_account_mailbox_icon_margin_right = 0x7f0b002a;
    public static final int account_loginScreen_arLinkBottomPadding = 0x7f0b0013;
    public static final int account_loginScreen_arLinkTopPadding = 0x7f0b0014;
    public static final int account_loginScreen_bottomPadding = 0x7f0b0015;
    public static final int account_loginScreen_buttonBottomPadding = 0x7f0b002b;
    public static final int account_loginScreen_buttonTextSize = 0x7f0b002c;
    public static final int account_loginScreen_buttonTopPadding = 0x7f0b002d;
    public static final int account_loginScreen_clearIconPadding = 0x7f0b002e;
    public static final int account_loginScreen_editTextSize = 0x7f0b002f;
    public static final int account_loginScreen_errBottomPadding = 0x7f0b0016;
    public static final int account_loginScreen_errorBottomMargin = 0x7f0b0030;
    public static final int account_loginScreen_errorTopMargin = 0x7f0b0031;
    public static final int account_loginScreen_imagePadding = 0x7f0b0017;
    public static final int account_loginScreen_itemsLeftMargin = 0x7f0b0032;
    public static final int account_loginScreen_itemsRightMargin = 0x7f0b0033;
    public static final int account_loginScreen_lableLargeTextSize = 0x7f0b0034;
    public static final int account_loginScreen_lableMediumTextSize = 0x7f0b0035;
    public static final int account_loginScreen_lableSmallTextSize = 0x7f0b0036;
    public static final int account_loginScreen_lableTinySize = 0x7f0b0037;
    public static final int account_loginScreen_signIn_marginTop = 0x7f0b0018;
    public static final int account_loginScreen_textTopMargin = 0x7f0b0019;
    public static final int account_loginScreen_tosBottomPadding = 0x7f0b001a;
    public static final int account_loginScreen_tosTopPadding = 0x7f0b001b;
    /**
     * Also assigned in the static block, to 0x7f0b0038, which lies between
     * account_loginScreen_lableTinySize at 0x7f0b0037 and account_pager_margin_top at 0x7f0b0039.
     */
    public static final int account_notification_avatar_size;
    public static final int account_pager_margin_top = 0x7f0b0039;
    public static final int account_separator_height = 0x7f0b003a;
    public static final int account_signin_3pa_button_height = 0x7f0b003b;
    public static final int account_signin_edittext_height = 0x7f0b003c;
    public static final int account_signin_edittext_paddingLeft = 0x7f0b003d;
    public static final int account_signin_horizontal_padding = 0x7f0b003e;
    public static final int account_signin_logo_marginBottom = 0x7f0b003f;
    public static final int account_signin_logo_marginTop = 0x7f0b001c;
    public static final int account_signin_signin_button_height = 0x7f0b0040;
    public static final int account_slcScreen_buttonTextSize = 0x7f0b0041;
    public static final int account_sso_account_key_image_size = 0x7f0b0042;
    public static final int account_sso_actionbar_height = 0x7f0b0043;
    public static final int account_sso_add_account_button_width = 0x7f0b001d;
    public static final int account_sso_checkbox_tap_area_expansion = 0x7f0b0044;
    /**
     * 0x7f0b0071 stands out among the account_sso_* run from 0x7f0b0042 to 0x7f0b0049. Like
     * account_sso_add_account_button_width at 0x7f0b001d, it keeps its place by name alone.
     */
    public static final int account_sso_edit_button_vertical_padding = 0x7f0b0071;
    public static final int account_sso_element_spacing = 0x7f0b0045;
    public static final int account_sso_item_min_height = 0x7f0b0046;
    public static final int account_sso_left_margin = 0x7f0b0047;
    public static final int account_sso_margin = 0x7f0b0048;
    public static final int account_sso_picture_size = 0x7f0b0049;
    public static final int account_txt_add_account_size = 0x7f0b004a;
    public static final int account_txt_sign_into_margin_top = 0x7f0b004b;
    public static final int account_txt_snackbar = 0x7f0b004c;
    public static final int account_txt_yid_margin_top = 0x7f0b004d;
    public static final int account_util_minus_one_px = 0x7f0b004e;
    public static final int account_view_padding_left = 0x7f0b004f;
    public static final int account_view_padding_right = 0x7f0b0050;
    /**
     * After account_view_padding_right at 0x7f0b0050, the values leap to 0x7f0b010a. The
     * yahoo_account_* block at the end resumes at 0x7f0b0051, right where the account_* run
     * stopped.
     */
    public static final int disabled_alpha_material_dark = 0x7f0b010a;
    public static final int disabled_alpha_material_light = 0x7f0b010b;
    public static final int imagecache_orb_default_size = 0x7f0b0141;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0b014a;
    public static final int mr_media_route_controller_art_max_height = 0x7f0b0086;
    public static final int notification_large_icon_height = 0x7f0b015a;
    public static final int notification_large_icon_width = 0x7f0b015b;
    public static final int notification_subtext_size = 0x7f0b015c;
    /**
     * The sb__ names are used as written. These four take 0x7f0b0072 to 0x7f0b0075, and the text
     * fields that follow take 0x7f0b0189 to 0x7f0b018d, the highest values in the class.
     */
    public static final int sb__bg_corner_radius = 0x7f0b0072;
    public static final int sb__max_width = 0x7f0b0073;
    public static final int sb__min_width = 0x7f0b0074;
    public static final int sb__offset = 0x7f0b0075;
    public static final int sb__text_padding_bottom = 0x7f0b0189;
    public static final int sb__text_padding_left = 0x7f0b018a;
    public static final int sb__text_padding_right = 0x7f0b018b;
    public static final int sb__text_padding_top = 0x7f0b018c;
    public static final int sb__text_size = 0x7f0b018d;
    /**
     * The yahoo_account_* entries run from 0x7f0b0051 to 0x7f0b0068 in name order, with three
     * middle values, 0x7f0b005c to 0x7f0b005e, assigned in the static block instead of here.
     */
    public static final int yahoo_account_btn_add_account_height = 0x7f0b0051;
    public static final int yahoo_account_btn_add_account_width = 0x7f0b0052;
    public static final int yahoo_account_btn_sign_into_height = 0x7f0b0053;
    public static final int yahoo_account_btn_sign_into_margin_bottom = 0x7f0b0054;
    public static final int yahoo_account_btn_sign_into_width = 0x7f0b0055;
    public static final int yahoo_account_button_border_width = 0x7f0b0056;
    public static final int yahoo_account_button_corner_radius = 0x7f0b0057;
    public static final int yahoo_account_button_text_size = 0x7f0b0058;
    public static final int yahoo_account_linked_account_item_height = 0x7f0b0059;
    public static final int yahoo_account_manage_accounts_actions_margin_top = 0x7f0b005a;
    public static final int yahoo_account_manage_accounts_actions_txt_size = 0x7f0b005b;
    /**
     * First of three spinner blank finals. The static block sets them to 0x7f0b005c, 0x7f0b005d
     * and 0x7f0b005e in declaration order, which keeps the yahoo_account_* values continuous
     * around them.
     */
    public static final int yahoo_account_spinner_default_size;
    public static final int yahoo_account_spinner_max_stroke_width;
    public static final int yahoo_account_spinner_min_stroke_width;
    public static final int yahoo_account_sso_add_account_button_radius = 0x7f0b005f;
    public static final int yahoo_account_sso_separator_margin_bottom = 0x7f0b0060;
    public static final int yahoo_account_sso_separator_margin_sides = 0x7f0b0061;
    public static final int yahoo_account_sso_separator_margin_top = 0x7f0b0062;
    public static final int yahoo_account_txt_account_info_margin_bottom = 0x7f0b0063;
    public static final int yahoo_account_txt_account_key_margin_bottom = 0x7f0b0064;
    public static final int yahoo_account_txt_name_margin_top = 0x7f0b0065;
    public static final int yahoo_account_txt_name_min_size = 0x7f0b0066;
    public static final int yahoo_account_txt_name_size = 0x7f0b0067;
    public static final int yahoo_account_txt_yid_size = 0x7f0b0068;

    static {
        // Executes once, on first initialization of this class. Java requires each of the five
        // blank finals to be assigned here exactly once: removing a line, or also giving a
        // declaration its own initializer, stops the class from compiling. The assignments are
        // independent of each other, so their order has no effect.
        account_img_avatar_orb_max_size = 0x7f0b0025;
        account_notification_avatar_size = 0x7f0b0038;
        yahoo_account_spinner_default_size = 0x7f0b005c;
        yahoo_account_spinner_max_stroke_width = 0x7f0b005d;
        // This is the last assignment. After it, every field in the class holds its final value,
        // and none can change at run time.
        yahoo_account_spinner_min_stroke_width = 0x7f0b005e;
    }
}
