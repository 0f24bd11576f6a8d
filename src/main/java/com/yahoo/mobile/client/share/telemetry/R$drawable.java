/*
 * Maps each drawable resource name to the int identifier that Android's resource system uses to
 * find that image or shape at run time, so code passes one of these constants to a Resources or
 * Context lookup instead of a file path. Every value shares the upper half 0x7f02, which keeps
 * drawable IDs apart from the other classes in this package (0x7f10 for view IDs, 0x7f08 for
 * strings). Each field is a compile-time constant, so javac copies the number into every class
 * that reads it, and changing a value here means rebuilding those callers too or they keep the old
 * number.
 */
package com.yahoo.mobile.client.share.telemetry;

public final class R$drawable {
    /**
     * This is the lowest ID here: 0x7f020000 is 2130837504 in decimal, which is what appears if
     * the field is printed or concatenated into a string. The top byte is 0x7f, below 0x80, so
     * every value in the class is a positive int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;
    /**
     * Values skip numbers (0x7f020000 is followed by 0x7f020002), so an ID has to be taken from
     * its named field and never computed by adding an offset to a neighbour.
     */
    public static final int abc_btn_borderless_material = 0x7f020002;
    public static final int abc_btn_check_material = 0x7f020003;
    /**
     * Names ending in _000 and _015 pair up on consecutive values: 0x7f020004 and 0x7f020005 here,
     * and 0x7f020009 and 0x7f02000a for the radio pair below.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f020004;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f020005;
    public static final int abc_btn_default_mtrl_shape = 0x7f020007;
    public static final int abc_btn_radio_material = 0x7f020008;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020009;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f02000a;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 0x7f02000b;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000c;
    /**
     * The _00001 and _00012 names again sit on adjacent values, 0x7f02000d and 0x7f02000e.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000e;
    public static final int abc_cab_background_internal_bg = 0x7f02000f;
    public static final int abc_cab_background_top_material = 0x7f020010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f020011;
    public static final int abc_dialog_material_background_dark = 0x7f020013;
    public static final int abc_dialog_material_background_light = 0x7f020014;
    public static final int abc_edit_text_material = 0x7f020015;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020018;
    public static final int abc_ic_clear_mtrl_alpha = 0x7f020019;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f02001a;
    public static final int abc_ic_go_search_api_mtrl_alpha = 0x7f02001b;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f02001c;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f02001d;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f02001e;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001f;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f020020;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f020021;
    public static final int abc_ic_search_api_mtrl_alpha = 0x7f020022;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 0x7f020023;
    public static final int abc_item_background_holo_dark = 0x7f020024;
    public static final int abc_item_background_holo_light = 0x7f020025;
    public static final int abc_list_divider_mtrl_alpha = 0x7f020026;
    public static final int abc_list_focused_holo = 0x7f020027;
    public static final int abc_list_longpressed_holo = 0x7f020028;
    public static final int abc_list_pressed_holo_dark = 0x7f020029;
    public static final int abc_list_pressed_holo_light = 0x7f02002a;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f02002b;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f02002c;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f02002d;
    public static final int abc_list_selector_disabled_holo_light = 0x7f02002e;
    public static final int abc_list_selector_holo_dark = 0x7f02002f;
    public static final int abc_list_selector_holo_light = 0x7f020030;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f020031;
    public static final int abc_popup_background_mtrl_mult = 0x7f020032;
    public static final int abc_ratingbar_full_material = 0x7f020033;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f02003b;
    public static final int abc_spinner_textfield_background_material = 0x7f02003c;
    public static final int abc_switch_thumb_material = 0x7f02003d;
    public static final int abc_switch_track_mtrl_alpha = 0x7f02003e;
    public static final int abc_tab_indicator_material = 0x7f02003f;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f020040;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f020042;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f020043;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020044;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020045;
    public static final int abc_textfield_search_material = 0x7f020046;
    public static final int back_arrow = 0x7f020077;
    /**
     * The cast_ic_notification_ entries run from 0x7f0200a7 to 0x7f0200ab in name order, with the
     * numbered frames 0, 1 and 2 first and then connecting and on.
     */
    public static final int cast_ic_notification_0 = 0x7f0200a7;
    public static final int cast_ic_notification_1 = 0x7f0200a8;
    public static final int cast_ic_notification_2 = 0x7f0200a9;
    public static final int cast_ic_notification_connecting = 0x7f0200aa;
    public static final int cast_ic_notification_on = 0x7f0200ab;
    public static final int common_full_open_on_phone = 0x7f0200b1;
    public static final int common_ic_googleplayservices = 0x7f0200b2;
    /**
     * The common_signin_btn_ entries come as _dark and _light twins for each state (the bare name,
     * disabled, disabled_focus, focus, normal and pressed), so code that picks by theme finds a
     * matching ID on both sides. The icon set spans 0x7f0200b3 to 0x7f0200be and the text set
     * spans 0x7f0200bf to 0x7f0200ca.
     */
    public static final int common_signin_btn_icon_dark = 0x7f0200b3;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f0200b4;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f0200b5;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f0200b6;
    public static final int common_signin_btn_icon_disabled_light = 0x7f0200b7;
    public static final int common_signin_btn_icon_focus_dark = 0x7f0200b8;
    public static final int common_signin_btn_icon_focus_light = 0x7f0200b9;
    public static final int common_signin_btn_icon_light = 0x7f0200ba;
    public static final int common_signin_btn_icon_normal_dark = 0x7f0200bb;
    public static final int common_signin_btn_icon_normal_light = 0x7f0200bc;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f0200bd;
    public static final int common_signin_btn_icon_pressed_light = 0x7f0200be;
    public static final int common_signin_btn_text_dark = 0x7f0200bf;
    public static final int common_signin_btn_text_disabled_dark = 0x7f0200c0;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f0200c1;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f0200c2;
    public static final int common_signin_btn_text_disabled_light = 0x7f0200c3;
    public static final int common_signin_btn_text_focus_dark = 0x7f0200c4;
    public static final int common_signin_btn_text_focus_light = 0x7f0200c5;
    public static final int common_signin_btn_text_light = 0x7f0200c6;
    public static final int common_signin_btn_text_normal_dark = 0x7f0200c7;
    public static final int common_signin_btn_text_normal_light = 0x7f0200c8;
    public static final int common_signin_btn_text_pressed_dark = 0x7f0200c9;
    public static final int common_signin_btn_text_pressed_light = 0x7f0200ca;
    /**
     * The ic_cast_ and ic_media_route_ entries follow the same numbered-frame pattern, with _0, _1
     * and _2 on consecutive IDs such as 0x7f02010c to 0x7f02010e and 0x7f020115 to 0x7f020117.
     */
    public static final int ic_cast_dark = 0x7f020108;
    public static final int ic_cast_disabled_light = 0x7f020109;
    public static final int ic_cast_light = 0x7f02010a;
    public static final int ic_cast_off_light = 0x7f02010b;
    public static final int ic_cast_on_0_light = 0x7f02010c;
    public static final int ic_cast_on_1_light = 0x7f02010d;
    public static final int ic_cast_on_2_light = 0x7f02010e;
    public static final int ic_cast_on_light = 0x7f02010f;
    public static final int ic_media_pause = 0x7f020111;
    public static final int ic_media_play = 0x7f020112;
    public static final int ic_media_route_disabled_mono_dark = 0x7f020113;
    public static final int ic_media_route_off_mono_dark = 0x7f020114;
    public static final int ic_media_route_on_0_mono_dark = 0x7f020115;
    public static final int ic_media_route_on_1_mono_dark = 0x7f020116;
    public static final int ic_media_route_on_2_mono_dark = 0x7f020117;
    public static final int ic_media_route_on_mono_dark = 0x7f020118;
    public static final int ic_pause_dark = 0x7f020119;
    public static final int ic_pause_light = 0x7f02011a;
    public static final int ic_play_dark = 0x7f02011b;
    public static final int ic_play_light = 0x7f02011c;
    public static final int ic_setting_dark = 0x7f02011e;
    public static final int ic_setting_light = 0x7f02011f;
    /**
     * This icon (0x7f020124) and icon in R$id (0x7f10009d) are separate fields with different
     * values. The shared name is legal because each class scopes its own fields, so callers must
     * name the right class.
     */
    public static final int icon = 0x7f020124;
    /**
     * Apart from mr_ic_audio_vol, the mr_ entries come in dark/light pairs, and together they fill
     * 0x7f0201f3 to 0x7f0201fd without a gap.
     */
    public static final int mr_ic_audio_vol = 0x7f0201f3;
    public static final int mr_ic_media_route_connecting_mono_dark = 0x7f0201f4;
    public static final int mr_ic_media_route_connecting_mono_light = 0x7f0201f5;
    public static final int mr_ic_media_route_mono_dark = 0x7f0201f6;
    public static final int mr_ic_media_route_mono_light = 0x7f0201f7;
    public static final int mr_ic_pause_dark = 0x7f0201f8;
    public static final int mr_ic_pause_light = 0x7f0201f9;
    public static final int mr_ic_play_dark = 0x7f0201fa;
    public static final int mr_ic_play_light = 0x7f0201fb;
    public static final int mr_ic_settings_dark = 0x7f0201fc;
    public static final int mr_ic_settings_light = 0x7f0201fd;
    /**
     * The nav_ entries occupy one unbroken run from 0x7f020208 through 0x7f020211, with _focus,
     * _pressed and _selector names beside the plain ones for both nav_btn and nav_btn_cancel.
     */
    public static final int nav_back = 0x7f020208;
    public static final int nav_back_resource = 0x7f020209;
    public static final int nav_btn = 0x7f02020a;
    public static final int nav_btn_cancel = 0x7f02020b;
    public static final int nav_btn_cancel_focus = 0x7f02020c;
    public static final int nav_btn_cancel_pressed = 0x7f02020d;
    public static final int nav_btn_cancel_selector = 0x7f02020e;
    public static final int nav_btn_focus = 0x7f02020f;
    public static final int nav_btn_pressed = 0x7f020210;
    public static final int nav_btn_selector = 0x7f020211;
    /**
     * Name order and value order part here because fields are sorted by ASCII name. This ID,
     * 0x7f0202f8, is larger than the two that follow (0x7f020230 and 0x7f020231), so code must not
     * assume values grow down the list.
     */
    public static final int notification_template_icon_bg = 0x7f0202f8;
    public static final int powered_by_google_dark = 0x7f020230;
    public static final int powered_by_google_light = 0x7f020231;
}
