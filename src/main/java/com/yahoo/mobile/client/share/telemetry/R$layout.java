/*
 * Names the layout resources by int ID in the 0x7f03 range, and code passes one to an inflater or
 * setContentView to build a view tree. Each value is a compile-time constant inlined into its
 * callers, and entries are in ASCII name order.
 */
package com.yahoo.mobile.client.share.telemetry;

public final class R$layout {
    /**
     * The abc_ layouts run from 0x7f030000 to 0x7f030018 but skip 0x7f030009, so no ID may be
     * worked out by counting lines.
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
    public static final int mr_media_route_chooser_dialog = 0x7f0300f1;
    public static final int mr_media_route_controller_material_dialog_b = 0x7f0300f2;
    public static final int mr_media_route_list_item = 0x7f0300f3;
    /**
     * notification_media_action through notification_template_part_time take the consecutive IDs
     * 0x7f0300f5 to 0x7f0300fc, in the same order as their names.
     */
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
     * share_activity_header and its _rightnav_only variant sit on adjacent IDs, 0x7f030117 and
     * 0x7f030118.
     */
    public static final int share_activity_header = 0x7f030117;
    public static final int share_activity_header_rightnav_only = 0x7f030118;
    /**
     * This is the last and highest ID in the class, 0x7f030134, which is 2130903348 in decimal.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f030134;
}
