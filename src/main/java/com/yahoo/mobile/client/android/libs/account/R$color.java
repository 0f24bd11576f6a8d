/*
 * Maps named color entries to fixed int identifiers in the Android resource-id form, so callers
 * can pass a field such as account_blue to a resource lookup instead of writing the number. Every
 * value begins with 0x7f0f, so the top byte and the type byte are the same across the class and
 * only the low 16 bits tell entries apart. Most fields are compile-time constants that javac
 * copies into the classes that read them. Three are blank finals filled in by the static
 * initializer at the end, so reads of those go through the field at run time and first trigger
 * initialization of this class.
 */
package com.yahoo.mobile.client.android.libs.account;

/**
 * Declared final and holding only static fields, so it is used through its fields alone and
 * nothing in it needs an instance. Fields run in alphabetical order of name, not in numeric order,
 * so an entry's value cannot be inferred from where it sits in the list.
 */
public final class R$color {
    /**
     * Each int is a key to hand to a resource lookup such as Resources.getColor. The number itself
     * is not the color, so using the field directly where a resolved color int is expected gives a
     * wrong result.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0f0185;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0f0186;
    /**
     * 0x7f0f0000 is the smallest value in the class, yet it sits third, between 0x7f0f0186 and
     * 0x7f0f0188, because entries are sorted by name; numeric neighbours are not list neighbours.
     */
    public static final int abc_input_method_navigation_guard = 0x7f0f0000;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0f0188;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0f0189;
    public static final int abc_primary_text_material_dark = 0x7f0f018a;
    public static final int abc_primary_text_material_light = 0x7f0f018b;
    public static final int abc_search_url_text = 0x7f0f018c;
    public static final int abc_search_url_text_normal = 0x7f0f0001;
    public static final int abc_search_url_text_pressed = 0x7f0f0002;
    public static final int abc_search_url_text_selected = 0x7f0f0003;
    public static final int abc_secondary_text_material_dark = 0x7f0f018d;
    public static final int abc_secondary_text_material_light = 0x7f0f018e;
    public static final int accent_material_dark = 0x7f0f0004;
    public static final int accent_material_light = 0x7f0f0005;
    public static final int account_3pa_stroke_dark = 0x7f0f0006;
    public static final int account_3pa_stroke_light = 0x7f0f0007;
    public static final int account_add_account_button = 0x7f0f0008;
    public static final int account_add_account_button_pressed = 0x7f0f0009;
    public static final int account_add_drawable = 0x7f0f000a;
    public static final int account_almost_transparent = 0x7f0f000b;
    public static final int account_almost_transparent_dark = 0x7f0f000c;
    public static final int account_almost_transparent_light = 0x7f0f000d;
    /**
     * Declared without an initializer and set in the static block below. Because it is therefore
     * not a constant variable, javac does not inline 0x7f0f000e into callers, it cannot appear as
     * a switch case label or an annotation value, and the first read runs this class's static
     * initializer. Its value fills the slot between account_almost_transparent_light at 0x7f0f000d
     * and account_blue at 0x7f0f000f.
     */
    public static final int account_background_dark;
    public static final int account_blue = 0x7f0f000f;
    public static final int account_btn_txt_purple = 0x7f0f0010;
    public static final int account_btn_txt_purple_disabled = 0x7f0f0011;
    public static final int account_dialog_positive_button = 0x7f0f0012;
    public static final int account_edit_hint = 0x7f0f0013;
    public static final int account_grey = 0x7f0f0014;
    public static final int account_legal = 0x7f0f0015;
    public static final int account_legal_hightlight = 0x7f0f0016;
    public static final int account_loginScreen_background = 0x7f0f0017;
    public static final int account_manage_accounts_email_color = 0x7f0f0018;
    public static final int account_manage_accounts_separator = 0x7f0f0019;
    public static final int account_settings_items_text = 0x7f0f001a;
    public static final int account_sign_in_line = 0x7f0f001b;
    public static final int account_sign_in_top_line = 0x7f0f001c;
    public static final int account_sign_in_top_text = 0x7f0f001d;
    public static final int account_sign_in_white = 0x7f0f001e;
    public static final int account_signin_button_background_dark = 0x7f0f001f;
    public static final int account_signin_button_background_light = 0x7f0f0020;
    public static final int account_signin_button_background_pressed_dark = 0x7f0f0021;
    public static final int account_signin_button_background_pressed_light = 0x7f0f0022;
    public static final int account_signin_error_dark = 0x7f0f0023;
    public static final int account_signin_error_light = 0x7f0f0024;
    public static final int account_signin_txt_hint = 0x7f0f0025;
    public static final int account_signin_txt_input = 0x7f0f0026;
    public static final int account_signin_txt_label_dark = 0x7f0f0027;
    public static final int account_signin_txt_label_light = 0x7f0f0028;
    public static final int account_signup_button_background_dark = 0x7f0f0029;
    public static final int account_signup_button_background_light = 0x7f0f002a;
    public static final int account_signup_button_background_pressed_dark = 0x7f0f002b;
    public static final int account_signup_button_background_pressed_light = 0x7f0f002c;
    public static final int account_snackbar_end_color = 0x7f0f002d;
    public static final int account_snackbar_start_color = 0x7f0f002e;
    public static final int account_sso_action_bar_background_dark = 0x7f0f002f;
    public static final int account_sso_action_bar_background_light = 0x7f0f0030;
    public static final int account_sso_action_bar_divider_dark = 0x7f0f0031;
    public static final int account_sso_action_bar_divider_light = 0x7f0f0032;
    public static final int account_sso_add_account_button_text = 0x7f0f0033;
    public static final int account_sso_email_text_color = 0x7f0f0034;
    public static final int account_sso_signout_button_background_dark = 0x7f0f0035;
    public static final int account_sso_signout_button_background_default_light = 0x7f0f0036;
    public static final int account_sso_signout_button_background_pressed_dark = 0x7f0f0037;
    public static final int account_sso_signout_button_background_pressed_light = 0x7f0f0038;
    public static final int account_sso_text_color_dark = 0x7f0f0039;
    public static final int account_sso_title_text_color_dark = 0x7f0f003a;
    public static final int account_sso_title_text_color_light = 0x7f0f003b;
    public static final int account_sso_user_card_active_background_dark = 0x7f0f003c;
    public static final int account_sso_user_card_active_background_light = 0x7f0f003d;
    public static final int account_sso_user_card_background_dark = 0x7f0f003e;
    public static final int account_sso_user_card_background_light = 0x7f0f003f;
    public static final int account_sso_username_text_color = 0x7f0f0040;
    /**
     * The run of values breaks here: account_sso_username_text_color ends at 0x7f0f0040, this
     * entry takes 0x7f0f0041, and the next field jumps to 0x7f0f0046, so no field in this class
     * holds 0x7f0f0042 through 0x7f0f0045.
     */
    public static final int almost_fully_transparent_background = 0x7f0f0041;
    public static final int background_floating_material_dark = 0x7f0f0046;
    public static final int background_floating_material_light = 0x7f0f0047;
    public static final int background_material_dark = 0x7f0f0048;
    public static final int background_material_light = 0x7f0f0049;
    public static final int black = 0x7f0f004b;
    public static final int blue = 0x7f0f004c;
    public static final int bright_foreground_disabled_material_dark = 0x7f0f004e;
    public static final int bright_foreground_disabled_material_light = 0x7f0f004f;
    public static final int bright_foreground_inverse_material_dark = 0x7f0f0050;
    public static final int bright_foreground_inverse_material_light = 0x7f0f0051;
    public static final int bright_foreground_material_dark = 0x7f0f0052;
    public static final int bright_foreground_material_light = 0x7f0f0053;
    public static final int button_material_dark = 0x7f0f0054;
    public static final int button_material_light = 0x7f0f0055;
    /**
     * Another gap: button_material_light is 0x7f0f0055 and this entry is 0x7f0f0070. Values
     * therefore give neither a count of fields nor a position in the list.
     */
    public static final int common_action_bar_splitter = 0x7f0f0070;
    public static final int common_signin_btn_dark_text_default = 0x7f0f0071;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0f0072;
    public static final int common_signin_btn_dark_text_focused = 0x7f0f0073;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0f0074;
    public static final int common_signin_btn_default_background = 0x7f0f0075;
    public static final int common_signin_btn_light_text_default = 0x7f0f0076;
    public static final int common_signin_btn_light_text_disabled = 0x7f0f0077;
    public static final int common_signin_btn_light_text_focused = 0x7f0f0078;
    public static final int common_signin_btn_light_text_pressed = 0x7f0f0079;
    /**
     * common_signin_btn_text_dark and common_signin_btn_text_light take 0x7f0f0190 and 0x7f0f0191,
     * far above the neighbouring common_signin_btn_* entries that stop at 0x7f0f0079. Sorting by
     * name puts numerically distant values side by side.
     */
    public static final int common_signin_btn_text_dark = 0x7f0f0190;
    public static final int common_signin_btn_text_light = 0x7f0f0191;
    public static final int dim_foreground_disabled_material_dark = 0x7f0f008a;
    public static final int dim_foreground_disabled_material_light = 0x7f0f008b;
    public static final int dim_foreground_material_dark = 0x7f0f008c;
    public static final int dim_foreground_material_light = 0x7f0f008d;
    public static final int gray = 0x7f0f009d;
    public static final int green = 0x7f0f009e;
    public static final int highlighted_text_material_dark = 0x7f0f00a2;
    public static final int highlighted_text_material_light = 0x7f0f00a3;
    public static final int hint_foreground_material_dark = 0x7f0f00a4;
    public static final int hint_foreground_material_light = 0x7f0f00a5;
    public static final int label_txt_blue = 0x7f0f00ab;
    public static final int login_background_dark = 0x7f0f00b3;
    public static final int login_footer_dark = 0x7f0f00b4;
    public static final int material_blue_grey_800 = 0x7f0f00b6;
    public static final int material_blue_grey_900 = 0x7f0f00b7;
    public static final int material_blue_grey_950 = 0x7f0f00b8;
    public static final int material_deep_teal_200 = 0x7f0f00b9;
    public static final int material_deep_teal_500 = 0x7f0f00ba;
    /**
     * The high band from 0x7f0f0185 to 0x7f0f019d is spread across the alphabet. This 0x7f0f0192
     * sits among values near 0x7f0f00c4, as do switch_thumb_material_dark and the
     * yahoo_account_*_selector entries further down.
     */
    public static final int nav_btn_color_selector = 0x7f0f0192;
    public static final int nav_text_purple = 0x7f0f00c4;
    public static final int popup_background_gray = 0x7f0f00ca;
    public static final int primary_dark_material_dark = 0x7f0f00cc;
    public static final int primary_dark_material_light = 0x7f0f00cd;
    public static final int primary_material_dark = 0x7f0f00ce;
    public static final int primary_material_light = 0x7f0f00cf;
    public static final int primary_text_default_material_dark = 0x7f0f00d0;
    public static final int primary_text_default_material_light = 0x7f0f00d1;
    public static final int primary_text_disabled_material_dark = 0x7f0f00d2;
    public static final int primary_text_disabled_material_light = 0x7f0f00d3;
    public static final int red = 0x7f0f00df;
    public static final int ripple_material_dark = 0x7f0f00e5;
    public static final int ripple_material_light = 0x7f0f00e6;
    /**
     * The sb__ prefix with a double underscore is part of the field name as written; Java treats
     * it like any other identifier. The four sb__ fields take consecutive values 0x7f0f00e7 to
     * 0x7f0f00ea.
     */
    public static final int sb__action_bg_color = 0x7f0f00e7;
    public static final int sb__action_text_color = 0x7f0f00e8;
    public static final int sb__background = 0x7f0f00e9;
    public static final int sb__text_color = 0x7f0f00ea;
    public static final int screen_background_black = 0x7f0f00eb;
    public static final int secondary_text_default_material_dark = 0x7f0f00ec;
    public static final int secondary_text_default_material_light = 0x7f0f00ed;
    public static final int secondary_text_disabled_material_dark = 0x7f0f00ee;
    public static final int secondary_text_disabled_material_light = 0x7f0f00ef;
    public static final int solid_blue = 0x7f0f014c;
    public static final int solid_green = 0x7f0f014d;
    public static final int solid_orange = 0x7f0f014e;
    public static final int solid_red = 0x7f0f014f;
    public static final int solid_white = 0x7f0f0150;
    public static final int solid_yellow = 0x7f0f0151;
    public static final int switch_thumb_disabled_material_dark = 0x7f0f0157;
    public static final int switch_thumb_disabled_material_light = 0x7f0f0158;
    public static final int switch_thumb_material_dark = 0x7f0f0198;
    public static final int switch_thumb_material_light = 0x7f0f0199;
    public static final int switch_thumb_normal_material_dark = 0x7f0f0159;
    public static final int switch_thumb_normal_material_light = 0x7f0f015a;
    public static final int translucent_background = 0x7f0f015d;
    public static final int transparent_background = 0x7f0f0160;
    /**
     * Second blank final; the static block assigns 0x7f0f0175. Code that switches on color ids
     * cannot use this field or the next one as a case label, since neither is a constant
     * expression.
     */
    public static final int yahoo_account_background_light;
    /**
     * Assigned 0x7f0f0176 below. It and yahoo_account_link_default_color at 0x7f0f0177 are
     * adjacent values, even though one is set at class initialization and the other is fixed at
     * compile time.
     */
    public static final int yahoo_account_fuji_spinner_blue;
    public static final int yahoo_account_link_default_color = 0x7f0f0177;
    public static final int yahoo_account_link_pressed_color = 0x7f0f0178;
    public static final int yahoo_account_manage_accounts_actions_link_selector = 0x7f0f019b;
    public static final int yahoo_account_primary_button_background_default = 0x7f0f0179;
    public static final int yahoo_account_primary_button_background_pressed = 0x7f0f017a;
    public static final int yahoo_account_primary_button_background_selector = 0x7f0f019c;
    public static final int yahoo_account_primary_button_text = 0x7f0f017b;
    public static final int yahoo_account_secondary_button_background = 0x7f0f017c;
    public static final int yahoo_account_secondary_button_text_default = 0x7f0f017d;
    public static final int yahoo_account_secondary_button_text_pressed = 0x7f0f017e;
    public static final int yahoo_account_secondary_button_text_selector = 0x7f0f019d;
    public static final int yahoo_purple = 0x7f0f017f;
    public static final int yapps_purple_accent = 0x7f0f0180;
    public static final int yellow = 0x7f0f0181;

    static {
        // Runs once, when the class is first initialized and before any read of the three blank
        // finals returns. Java requires each of them to be assigned exactly once here: deleting a
        // line leaves that field unassigned and the class fails to compile, and giving the
        // declaration its own initializer as well is also a compile error. The three assignments
        // do not depend on each other, so their order has no effect.
        account_background_dark = 0x7f0f000e;
        yahoo_account_background_light = 0x7f0f0175;
        yahoo_account_fuji_spinner_blue = 0x7f0f0176;
    }
}
