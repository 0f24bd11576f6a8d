/*
 * Maps layout resource names to int identifiers passed when inflating a view hierarchy; each is a
 * compile-time constant copied into callers, and the value refers to a layout rather than holding
 * it.
 */
package com.yahoo.mobile.client.android.libs.imagecache;

/**
 * Names that share a prefix are sorted alphabetically with gaps, for instance
 * abc_activity_chooser_view_list_item is 2130903048 and the next field, abc_alert_dialog_material,
 * is 2130903050.
 */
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
     * Values leap from 2130903064 to 2130903281 between the abc_ group and the mr_ group, so this
     * class holds only part of the identifiers in that range and cannot serve as a complete index.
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
    public static final int photo_operations_dialog_view = 2130903297;
    public static final int photo_operations_list_entry = 2130903298;
    public static final int select_dialog_item_material = 2130903315;
    public static final int select_dialog_multichoice_material = 2130903316;
    public static final int select_dialog_singlechoice_material = 2130903317;
    /**
     * share_activity_header and share_activity_header_rightnav_only are separate layout
     * identifiers, so choosing between them is a branch on two fields rather than a flag on one.
     */
    public static final int share_activity_header = 2130903319;
    public static final int share_activity_header_rightnav_only = 2130903320;
    /**
     * The highest value listed here is this one, 2130903348.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903348;
}
