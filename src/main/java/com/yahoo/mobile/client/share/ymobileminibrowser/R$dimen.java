/*
 * Holds integer handles for dimension resources, one public static final int per resource name,
 * with no other state and no methods besides the constructor. A field's value is not a size. It is
 * passed to the Android Resources API, such as getDimension or getDimensionPixelSize, which looks
 * the real value up in the app's packaged resource table for the current device configuration.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

/**
 * Each field is a compile-time constant, so Java copies its value into every class that uses it
 * when that class is compiled. If a number here changes, each user must be recompiled or it keeps
 * looking up the old handle.
 */
public final class R$dimen {
    /**
     * A handle must equal the entry for the same name in the packaged resource table. If it does
     * not, the lookup returns some other dimension or throws Resources.NotFoundException.
     */
    public static final int abc_action_bar_content_inset_material = 2131427447;
    /**
     * Values do not follow name order: this entry's 2131427336 is lower than the 2131427447 on the
     * line above. Code must not derive one handle from another by arithmetic or assume the values
     * are sorted.
     */
    public static final int abc_action_bar_default_height_material = 2131427336;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131427472;
    public static final int abc_action_bar_overflow_padding_end_material = 2131427473;
    public static final int abc_action_bar_overflow_padding_start_material = 2131427474;
    public static final int abc_action_bar_progress_bar_size = 2131427337;
    public static final int abc_action_bar_stacked_max_height = 2131427475;
    public static final int abc_action_bar_stacked_tab_max_width = 2131427476;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131427477;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131427478;
    public static final int abc_action_button_min_height_material = 2131427479;
    public static final int abc_action_button_min_width_material = 2131427480;
    public static final int abc_action_button_min_width_overflow_material = 2131427481;
    public static final int abc_alert_dialog_button_bar_height = 2131427330;
    public static final int abc_button_inset_horizontal_material = 2131427482;
    public static final int abc_button_inset_vertical_material = 2131427483;
    public static final int abc_button_padding_horizontal_material = 2131427484;
    public static final int abc_button_padding_vertical_material = 2131427485;
    /**
     * Naming style, camelCase here and underscores elsewhere, only changes how callers spell the
     * field; the lookup uses the number alone.
     */
    public static final int abc_config_prefDialogWidth = 2131427433;
    public static final int abc_control_corner_material = 2131427486;
    public static final int abc_control_inset_material = 2131427487;
    public static final int abc_control_padding_material = 2131427488;
    public static final int abc_dialog_list_padding_vertical_material = 2131427489;
    public static final int abc_dialog_min_width_major = 2131427438;
    public static final int abc_dialog_min_width_minor = 2131427439;
    public static final int abc_dialog_padding_material = 2131427490;
    public static final int abc_dialog_padding_top_material = 2131427491;
    /**
     * Although named after an alpha, this entry sits in the dimension class, so a dimension getter
     * is the one that matches it; the enclosing class, not the name, sets the resource type.
     */
    public static final int abc_disabled_alpha_material_dark = 2131427492;
    public static final int abc_disabled_alpha_material_light = 2131427493;
    public static final int abc_dropdownitem_icon_width = 2131427494;
    public static final int abc_dropdownitem_text_padding_left = 2131427495;
    public static final int abc_dropdownitem_text_padding_right = 2131427496;
    public static final int abc_edit_text_inset_bottom_material = 2131427497;
    public static final int abc_edit_text_inset_horizontal_material = 2131427498;
    public static final int abc_edit_text_inset_top_material = 2131427499;
    public static final int abc_floating_window_z = 2131427500;
    public static final int abc_list_item_padding_horizontal_material = 2131427501;
    public static final int abc_panel_menu_list_width = 2131427502;
    public static final int abc_search_view_preferred_width = 2131427503;
    public static final int abc_search_view_text_min_width = 2131427440;
    public static final int abc_switch_padding = 2131427464;
    public static final int abc_text_size_body_1_material = 2131427507;
    public static final int abc_text_size_body_2_material = 2131427508;
    public static final int abc_text_size_button_material = 2131427509;
    public static final int abc_text_size_caption_material = 2131427510;
    public static final int abc_text_size_display_1_material = 2131427511;
    public static final int abc_text_size_display_2_material = 2131427512;
    public static final int abc_text_size_display_3_material = 2131427513;
    public static final int abc_text_size_display_4_material = 2131427514;
    public static final int abc_text_size_headline_material = 2131427515;
    public static final int abc_text_size_large_material = 2131427516;
    public static final int abc_text_size_medium_material = 2131427517;
    public static final int abc_text_size_menu_material = 2131427518;
    public static final int abc_text_size_small_material = 2131427519;
    public static final int abc_text_size_subhead_material = 2131427520;
    public static final int abc_text_size_subtitle_material_toolbar = 2131427338;
    public static final int abc_text_size_title_material = 2131427521;
    public static final int abc_text_size_title_material_toolbar = 2131427339;
    public static final int disabled_alpha_material_dark = 2131427594;
    public static final int disabled_alpha_material_light = 2131427595;
    public static final int gridShareAppiconSize = 2131427633;
    public static final int gridTitleImageSize = 2131427634;
    public static final int inline_browser_header_height = 2131427650;
    /**
     * innerDialogWidth's 2131427329 is an identifier, not a width. The actual width appears only
     * after the Resources lookup, converted to pixels for the screen density when a pixel getter
     * is used.
     */
    public static final int innerDialogHeight = 2131427328;
    public static final int innerDialogWidth = 2131427329;
    public static final int mr_media_route_controller_art_max_height = 2131427462;
    public static final int notification_large_icon_height = 2131427674;
    public static final int notification_large_icon_width = 2131427675;
    public static final int notification_subtext_size = 2131427676;
    public static final int progress_bar_size = 2131427446;
    public static final int serviceProviderIconSize = 2131427730;
    public static final int shareAppiconSize = 2131427731;
    public static final int shareBasePadding = 2131427732;
    
    /**
     * Only runs Object's constructor; an instance has no fields of its own, so all use goes
     * through the static constants.
     */
    public R$dimen() {
        super();
    }
}
