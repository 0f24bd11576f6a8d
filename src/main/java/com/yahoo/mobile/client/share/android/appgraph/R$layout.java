/*
 * Lists layout resource IDs, the keys passed to LayoutInflater.inflate or Activity.setContentView
 * to build a view tree from a layout file. Values have the form 0x7F03EEEE, with 0x03 as the
 * layout type; abc_action_bar_title_item at 2130903040 is 0x7F030000, entry 0. The class holds
 * only constants and has no behaviour of its own.
 */
package com.yahoo.mobile.client.share.android.appgraph;

public final class R$layout {
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    /**
     * 2130903050 is entry 10. Entry 9 (2130903049) belongs to no field here, so an entry number
     * cannot be worked out from a field's position.
     */
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_item_layout = 2130903057;
    public static final int abc_screen_content_include = 2130903058;
    public static final int abc_screen_simple = 2130903059;
    public static final int abc_screen_simple_overlay_action_mode = 2130903060;
    public static final int abc_screen_toolbar = 2130903061;


                    public static final int abc_search_dropdown_item_icons_2line = 2130903062;
    public static final int abc_search_view = 2130903063;
    public static final int abc_select_dialog_material = 2130903064;
    /**
     * 2130903281 - 2130903040 = 241, so this ID is 0x7F0300F1. The mr_ and notification_ layouts
     * together cover entries 0xF1 to 0xFC, with only 0xF4 skipped.
     */
    public static final int mr_media_route_chooser_dialog = 2130903281;
    public static final int mr_media_route_controller_material_dialog_b = 2130903282;
    public static final int mr_media_route_list_item = 2130903283;
    public static final int notification_media_action = 2130903285;
    public static final int notification_media_cancel_action = 2130903286;
    public static final int notification_template_big_media = 2130903287;
    public static final int notification_template_big_media_narrow = 2130903288;
    public static final int notification_template_lines = 2130903289;
    public static final int notification_template_media = 2130903290;
    public static final int notification_template_part_chronometer = 2130903291;
    public static final int notification_template_part_time = 2130903292;


























                                                                                                public static final int select_dialog_item_material = 2130903315;
    public static final int select_dialog_multichoice_material = 2130903316;
    public static final int select_dialog_singlechoice_material = 2130903317;
    /**
     * share_activity_header (0x7F030117) and its _rightnav_only form are adjacent entries,
     * 2130903319 and 2130903320.
     */
    public static final int share_activity_header = 2130903319;
    public static final int share_activity_header_rightnav_only = 2130903320;
    /**
     * The highest value in this class: 2130903348 is entry 308, or 0x134.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903348;
}
