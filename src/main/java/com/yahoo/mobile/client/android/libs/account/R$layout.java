/*
 * Maps layout names to fixed int resource identifiers, one public static final int per layout. All
 * of them share the 0x7f03 high bits and differ in the low bits. Each field is a compile-time
 * constant, so Java copies its value into every class that reads it, and a renumbered entry only
 * takes effect in callers compiled again with this class. No two constants here share a value, so
 * each name resolves to exactly one layout.
 */
package com.yahoo.mobile.client.android.libs.account;

/**
 * Carries no instance state and is final, so it cannot be subclassed; all use goes through its
 * static constants.
 */
public final class R$layout {
    /**
     * Values in this group rise from 0x7f030019 but skip 0x7f030020, which belongs to
     * account_sso_action_bar in the second group.
     */
    public static final int account_custom_dialog_one_button=0x7f030019;
    public static final int account_custom_dialog_two_button=0x7f03001a;
    public static final int account_dlg_message_view=0x7f03001b;
    public static final int account_dlg_title_view=0x7f03001c;
    public static final int account_service=0x7f03001d;
    public static final int account_service_item=0x7f03001e;
    public static final int account_splash_view=0x7f03001f;
    public static final int account_sso_user_card=0x7f030021;
    public static final int account_sso_user_card_active=0x7f030022;
    public static final int account_sso_user_card_content=0x7f030023;
    public static final int account_sso_view=0x7f030024;
    public static final int account_webview=0x7f030025;
    /**
     * The manage_accounts entries take the unbroken run 0x7f0300e8 through 0x7f0300ef.
     */
    public static final int manage_accounts_account_actions=0x7f0300e8;
    public static final int manage_accounts_activity=0x7f0300e9;
    public static final int manage_accounts_add_button_details_fragment=0x7f0300ea;
    public static final int manage_accounts_avatar_fragment=0x7f0300eb;
    public static final int manage_accounts_details_fragment=0x7f0300ec;
    public static final int manage_accounts_linked_account_header=0x7f0300ed;
    public static final int manage_accounts_linked_account_item=0x7f0300ee;
    public static final int manage_accounts_viewpager=0x7f0300ef;
    public static final int photo_operations_dialog_view=0x7f030101;
    public static final int photo_operations_list_entry=0x7f030102;
    public static final int share_activity_header=0x7f030117;
    public static final int share_activity_header_rightnav_only=0x7f030118;
    /**
     * Declared last in this group yet numbered 0x7f030110, below the two share_activity entries
     * above it; the value, not the source position, identifies the layout.
     */
    public static final int sb__template = 0x7f030110;

    /**
     * Second group starts at 0x7f030000; together with the first group it covers every value from
     * 0x7f030000 to 0x7f030025 except 0x7f030009.
     */
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_alert_dialog_material = 0x7f03000a;
    public static final int abc_dialog_title_material = 0x7f03000b;
    public static final int abc_expanded_menu_layout = 0x7f03000c;
    public static final int abc_list_menu_item_checkbox = 0x7f03000d;
    public static final int abc_list_menu_item_icon = 0x7f03000e;
    public static final int abc_list_menu_item_layout = 0x7f03000f;
    public static final int abc_list_menu_item_radio = 0x7f030010;
    public static final int abc_popup_menu_item_layout = 0x7f030011;
    public static final int abc_screen_content_include = 0x7f030012;
    public static final int abc_screen_simple = 0x7f030013;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030014;
    public static final int abc_screen_toolbar = 0x7f030015;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030016;
    public static final int abc_search_view = 0x7f030017;
    public static final int abc_select_dialog_material = 0x7f030018;
    public static final int account_sso_action_bar = 0x7f030020;
    public static final int mr_media_route_chooser_dialog = 0x7f0300f1;
    public static final int mr_media_route_list_item = 0x7f0300f3;
    /**
     * Numbered 0x7f0300f2, between the two mr entries declared above it, so source order and
     * numeric order differ here too.
     */
    public static final int mr_media_route_controller_material_dialog_b = 0x7f0300f2;
    public static final int notification_media_action = 0x7f0300f5;
    public static final int notification_media_cancel_action = 0x7f0300f6;
    public static final int notification_template_big_media = 0x7f0300f7;
    public static final int notification_template_big_media_narrow = 0x7f0300f8;
    public static final int notification_template_lines = 0x7f0300f9;
    public static final int notification_template_media = 0x7f0300fa;
    public static final int notification_template_part_chronometer = 0x7f0300fb;
    public static final int notification_template_part_time = 0x7f0300fc;
    public static final int select_dialog_item_material = 0x7f030113;
    public static final int select_dialog_multichoice_material = 0x7f030114;
    public static final int select_dialog_singlechoice_material = 0x7f030115;
    /**
     * 0x7f030134 is the largest value in the class.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f030134;
}
