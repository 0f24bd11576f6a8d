/*
 * Declares named int identifiers for layout resources in the shape of an Android generated R
 * class, each a compile-time constant that callers copy in when they are compiled. Here the fields
 * sort the same way by name and by value, both in strictly ascending order. Each value occurs
 * once, so the constants can serve as distinct switch case labels.
 */
package com.yahoo.mobile.client.share.sidebar;

public final class R$layout {
    /**
     * The abc_ run starts at 2130903040 and rises by one per field up to
     * abc_activity_chooser_view_list_item at 2130903048.
     */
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
     * Here the sequence steps by two, from 2130903048 to 2130903050. It then rises by one again
     * through abc_select_dialog_material at 2130903064.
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
     * The account_ entries continue straight on from the abc_ run: 2130903065 follows 2130903064,
     * and the run ends at account_webview, 2130903077.
     */
    public static final int account_custom_dialog_one_button = 2130903065;
    public static final int account_custom_dialog_two_button = 2130903066;
    public static final int account_dlg_message_view = 2130903067;
    public static final int account_dlg_title_view = 2130903068;
    public static final int account_service = 2130903069;
    public static final int account_service_item = 2130903070;
    public static final int account_splash_view = 2130903071;
    public static final int account_sso_action_bar = 2130903072;
    public static final int account_sso_user_card = 2130903073;
    public static final int account_sso_user_card_active = 2130903074;
    public static final int account_sso_user_card_content = 2130903075;
    public static final int account_sso_view = 2130903076;
    public static final int account_webview = 2130903077;
    /**
     * footer_layout jumps to 2130903116, 39 above account_webview, so values are not contiguous
     * across the class. Code must refer to each identifier by name, never by an offset from
     * another constant.
     */
    public static final int footer_layout = 2130903116;
    /**
     * The manage_accounts_ fields take eight consecutive values, 2130903272 through 2130903279.
     */
    public static final int manage_accounts_account_actions = 2130903272;
    public static final int manage_accounts_activity = 2130903273;
    public static final int manage_accounts_add_button_details_fragment = 2130903274;
    public static final int manage_accounts_avatar_fragment = 2130903275;
    public static final int manage_accounts_details_fragment = 2130903276;
    public static final int manage_accounts_linked_account_header = 2130903277;
    public static final int manage_accounts_linked_account_item = 2130903278;
    public static final int manage_accounts_viewpager = 2130903279;
    /**
     * The three mr_ identifiers take 2130903281 to 2130903283, and no field here holds 2130903280.
     */
    public static final int mr_media_route_chooser_dialog = 2130903281;
    public static final int mr_media_route_controller_material_dialog_b = 2130903282;
    public static final int mr_media_route_list_item = 2130903283;
    /**
     * The notification_ identifiers take eight consecutive values, 2130903285 through 2130903292.
     */
    public static final int notification_media_action = 2130903285;
    public static final int notification_media_cancel_action = 2130903286;
    public static final int notification_template_big_media = 2130903287;
    public static final int notification_template_big_media_narrow = 2130903288;
    public static final int notification_template_lines = 2130903289;
    public static final int notification_template_media = 2130903290;
    public static final int notification_template_part_chronometer = 2130903291;
    public static final int notification_template_part_time = 2130903292;
    /**
     * The two photo_operations_ entries are adjacent, at 2130903297 and 2130903298.
     */
    public static final int photo_operations_dialog_view = 2130903297;
    public static final int photo_operations_list_entry = 2130903298;
    /**
     * sb__template at 2130903312 stands alone between the photo_operations_ entries and the
     * select_dialog_ group, which resumes at 2130903315.
     */
    public static final int sb__template = 2130903312;
    public static final int select_dialog_item_material = 2130903315;
    public static final int select_dialog_multichoice_material = 2130903316;
    public static final int select_dialog_singlechoice_material = 2130903317;
    public static final int service_provider_item = 2130903318;
    public static final int share_activity_header = 2130903319;
    public static final int share_activity_header_rightnav_only = 2130903320;
    public static final int share_dialog_layout = 2130903321;
    public static final int share_grid_item = 2130903322;
    public static final int share_grid_layout = 2130903323;
    public static final int share_list_item = 2130903324;
    /**
     * The sidebar_ layouts run from 2130903325 to 2130903338, and no field here holds 2130903333,
     * the value between sidebar_identity_two_row and sidebar_menu.
     */
    public static final int sidebar_edit_mode = 2130903325;
    public static final int sidebar_expandable_subitem = 2130903326;
    public static final int sidebar_footer = 2130903327;
    public static final int sidebar_footer_two_row = 2130903328;
    public static final int sidebar_identity_one_row = 2130903329;
    public static final int sidebar_identity_popup_one_row = 2130903330;
    public static final int sidebar_identity_popup_two_row = 2130903331;
    public static final int sidebar_identity_two_row = 2130903332;
    public static final int sidebar_menu = 2130903334;
    public static final int sidebar_menu_include = 2130903335;
    public static final int sidebar_menu_item = 2130903336;
    public static final int sidebar_menu_item_edit_mode = 2130903337;
    public static final int sidebar_menu_section_header = 2130903338;
    /**
     * This entry at 2130903348 and the two ymobile_ entries at 2130903391 and 2130903392 close the
     * ascending sequence, so 2130903392 is the largest layout identifier here.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903348;
    public static final int ymobile_mini_browser_header = 2130903391;
    public static final int ymobile_mini_browser_layout = 2130903392;

    /**
     * The no-argument constructor has an empty body, and every field is static, so callers read
     * them through the class and an instance adds nothing.
     */
    public R$layout() {
    }
}
