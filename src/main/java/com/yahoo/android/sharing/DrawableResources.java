/*
 * Gives a set of image names a fixed int value each, held as public static final fields that
 * callers read by name; the class has no methods and no other state. Each field has a literal
 * initializer, so Java treats it as a compile-time constant and copies the number into every class
 * that reads it. A changed value therefore reaches those classes only after they are recompiled.
 * Fields are sorted by name, and the values mostly rise in that order, from 2130837504 up to
 * 2130838264, with gaps. No two fields share a value, so any of them can serve as a distinct key,
 * for example as a switch case label.
 */
package com.yahoo.android.sharing;

public final class DrawableResources {
    /**
     * This is the smallest value in the class. The next field is 2130837506, not 2130837505, so a
     * value cannot be found by adding one to the value of the field before it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    public static final int abc_btn_borderless_material = 2130837506;
    public static final int abc_btn_check_material = 2130837507;
    /**
     * The _000/_015 pairs here and for radio below get consecutive values (2130837508 and
     * 2130837509, then 2130837513 and 2130837514). Nothing in the class links the two members of a
     * pair, so a caller that needs both must name each one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837508;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837509;
    public static final int abc_btn_default_mtrl_shape = 2130837511;
    public static final int abc_btn_radio_material = 2130837512;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837513;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837514;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837515;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837516;
    /**
     * These two also sit one apart (2130837517 and 2130837518). The gap after
     * abc_btn_default_mtrl_shape (2130837511 to 2130837512) shows that such adjacency is not
     * guaranteed across the table.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837517;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837518;
    public static final int abc_cab_background_internal_bg = 2130837519;
    public static final int abc_cab_background_top_material = 2130837520;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837521;
    /**
     * The value skips 2130837522 after the field above, and skips two more before
     * abc_ic_ab_back_mtrl_am_alpha. Counting fields is therefore no way to recover a value.
     */
    public static final int abc_dialog_material_background_dark = 2130837523;
    public static final int abc_dialog_material_background_light = 2130837524;
    public static final int abc_edit_text_material = 2130837525;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837528;
    /**
     * From here down to abc_ratingbar_full_material the values run without a break, 2130837529
     * through 2130837555, one per field in name order.
     */
    public static final int abc_ic_clear_mtrl_alpha = 2130837529;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837530;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837531;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837532;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837533;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837534;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837535;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837536;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837537;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837538;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837539;
    public static final int abc_item_background_holo_dark = 2130837540;
    public static final int abc_item_background_holo_light = 2130837541;
    public static final int abc_list_divider_mtrl_alpha = 2130837542;
    public static final int abc_list_focused_holo = 2130837543;
    public static final int abc_list_longpressed_holo = 2130837544;
    public static final int abc_list_pressed_holo_dark = 2130837545;
    public static final int abc_list_pressed_holo_light = 2130837546;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837547;
    public static final int abc_list_selector_background_transition_holo_light = 2130837548;
    public static final int abc_list_selector_disabled_holo_dark = 2130837549;
    public static final int abc_list_selector_disabled_holo_light = 2130837550;
    public static final int abc_list_selector_holo_dark = 2130837551;
    public static final int abc_list_selector_holo_light = 2130837552;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837553;
    public static final int abc_popup_background_mtrl_mult = 2130837554;
    public static final int abc_ratingbar_full_material = 2130837555;
    /**
     * The value jumps by eight here, from 2130837555 to 2130837563. This is the largest gap inside
     * the abc_ group.
     */
    public static final int abc_spinner_mtrl_am_alpha = 2130837563;
    public static final int abc_spinner_textfield_background_material = 2130837564;
    public static final int abc_switch_thumb_material = 2130837565;
    public static final int abc_switch_track_mtrl_alpha = 2130837566;
    public static final int abc_tab_indicator_material = 2130837567;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837568;
    /**
     * A single value, 2130837569, is skipped before this field. The four abc_textfield_ fields
     * after it then run consecutively up to 2130837574, the last abc_ value.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2130837570;
    public static final int abc_textfield_default_mtrl_alpha = 2130837571;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837572;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837573;
    public static final int abc_textfield_search_material = 2130837574;
    /**
     * The value jumps 49 here, from 2130837574 to 2130837623, when the names leave the abc_
     * prefix. The table is sparse, not a dense range.
     */
    public static final int back_arrow = 2130837623;
    /**
     * Sorting by name puts the digit suffixes 0, 1 and 2 before connecting and on. That gives
     * 2130837671 to 2130837675 in that same order.
     */
    public static final int cast_ic_notification_0 = 2130837671;
    public static final int cast_ic_notification_1 = 2130837672;
    public static final int cast_ic_notification_2 = 2130837673;
    public static final int cast_ic_notification_connecting = 2130837674;
    public static final int cast_ic_notification_on = 2130837675;
    /**
     * The common_ fields form one unbroken run from 2130837681 to 2130837706. Each dark/light
     * variant is its own field with its own value.
     */
    public static final int common_full_open_on_phone = 2130837681;
    public static final int common_ic_googleplayservices = 2130837682;
    public static final int common_signin_btn_icon_dark = 2130837683;
    public static final int common_signin_btn_icon_disabled_dark = 2130837684;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837685;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837686;
    public static final int common_signin_btn_icon_disabled_light = 2130837687;
    public static final int common_signin_btn_icon_focus_dark = 2130837688;
    public static final int common_signin_btn_icon_focus_light = 2130837689;
    public static final int common_signin_btn_icon_light = 2130837690;
    public static final int common_signin_btn_icon_normal_dark = 2130837691;
    public static final int common_signin_btn_icon_normal_light = 2130837692;
    public static final int common_signin_btn_icon_pressed_dark = 2130837693;
    public static final int common_signin_btn_icon_pressed_light = 2130837694;
    public static final int common_signin_btn_text_dark = 2130837695;
    public static final int common_signin_btn_text_disabled_dark = 2130837696;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837697;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837698;
    public static final int common_signin_btn_text_disabled_light = 2130837699;
    public static final int common_signin_btn_text_focus_dark = 2130837700;
    public static final int common_signin_btn_text_focus_light = 2130837701;
    public static final int common_signin_btn_text_light = 2130837702;
    public static final int common_signin_btn_text_normal_dark = 2130837703;
    public static final int common_signin_btn_text_normal_light = 2130837704;
    public static final int common_signin_btn_text_pressed_dark = 2130837705;
    public static final int common_signin_btn_text_pressed_light = 2130837706;
    /**
     * The ic_cast_ fields take 2130837768 to 2130837775 without a gap. ic_media_ then resumes at
     * 2130837777.
     */
    public static final int ic_cast_dark = 2130837768;
    public static final int ic_cast_disabled_light = 2130837769;
    public static final int ic_cast_light = 2130837770;
    public static final int ic_cast_off_light = 2130837771;
    public static final int ic_cast_on_0_light = 2130837772;
    public static final int ic_cast_on_1_light = 2130837773;
    public static final int ic_cast_on_2_light = 2130837774;
    public static final int ic_cast_on_light = 2130837775;
    public static final int ic_media_pause = 2130837777;
    public static final int ic_media_play = 2130837778;
    public static final int ic_media_route_disabled_mono_dark = 2130837779;
    public static final int ic_media_route_off_mono_dark = 2130837780;
    public static final int ic_media_route_on_0_mono_dark = 2130837781;
    public static final int ic_media_route_on_1_mono_dark = 2130837782;
    public static final int ic_media_route_on_2_mono_dark = 2130837783;
    public static final int ic_media_route_on_mono_dark = 2130837784;
    /**
     * The value 2130837789 is skipped between ic_play_light and ic_setting_dark, so the ic_ run is
     * not contiguous.
     */
    public static final int ic_pause_dark = 2130837785;
    public static final int ic_pause_light = 2130837786;
    public static final int ic_play_dark = 2130837787;
    public static final int ic_play_light = 2130837788;
    public static final int ic_setting_dark = 2130837790;
    public static final int ic_setting_light = 2130837791;
    /**
     * The icn_ fields and icon continue the run from 2130837792 to 2130837796. The mr_ group then
     * starts 207 higher, at 2130838003.
     */
    public static final int icn_copy = 2130837792;
    public static final int icn_dislike = 2130837793;
    public static final int icn_like = 2130837794;
    public static final int icn_save = 2130837795;
    /**
     * This field shares its name with IdResources.icon, but its value differs (2130837796 against
     * 2131755165). Callers must qualify it with the class name, and a static import of both names
     * would clash.
     */
    public static final int icon = 2130837796;
    public static final int mr_ic_audio_vol = 2130838003;
    public static final int mr_ic_media_route_connecting_mono_dark = 2130838004;
    public static final int mr_ic_media_route_connecting_mono_light = 2130838005;
    public static final int mr_ic_media_route_mono_dark = 2130838006;
    public static final int mr_ic_media_route_mono_light = 2130838007;
    public static final int mr_ic_pause_dark = 2130838008;
    public static final int mr_ic_pause_light = 2130838009;
    public static final int mr_ic_play_dark = 2130838010;
    public static final int mr_ic_play_light = 2130838011;
    public static final int mr_ic_settings_dark = 2130838012;
    public static final int mr_ic_settings_light = 2130838013;
    /**
     * The nav_ fields run from 2130838024 to 2130838033, ten values with no gap.
     */
    public static final int nav_back = 2130838024;
    public static final int nav_back_resource = 2130838025;
    public static final int nav_btn = 2130838026;
    public static final int nav_btn_cancel = 2130838027;
    public static final int nav_btn_cancel_focus = 2130838028;
    public static final int nav_btn_cancel_pressed = 2130838029;
    public static final int nav_btn_cancel_selector = 2130838030;
    public static final int nav_btn_focus = 2130838031;
    public static final int nav_btn_pressed = 2130838032;
    public static final int nav_btn_selector = 2130838033;
    /**
     * This breaks the rising order. At 2130838264 it is larger than the 2130838064 on the next
     * field and larger than every other value in the class, so sorting these fields by name does
     * not sort them by value.
     */
    public static final int notification_template_icon_bg = 2130838264;
    public static final int powered_by_google_dark = 2130838064;
    public static final int powered_by_google_light = 2130838065;
    /**
     * The sharing-related fields run consecutively from 2130838097 to 2130838110. They are the
     * last in name order, yet they stay below the value of notification_template_icon_bg.
     */
    public static final int share_article = 2130838097;
    public static final int sharing_drop_shadow_dark = 2130838098;
    public static final int sharing_drop_shadow_light = 2130838099;
    public static final int sharing_item_background_dark_selector = 2130838100;
    public static final int sharing_item_background_light_selector = 2130838101;
    public static final int sharing_listview_focus_dark_selector = 2130838102;
    public static final int sharing_listview_focus_light_selector = 2130838103;
    public static final int sharing_save = 2130838104;
    public static final int sharing_shadow_dark = 2130838105;
    public static final int sharing_shadow_light = 2130838106;
    public static final int sharing_show_less = 2130838107;
    public static final int sharing_show_more_like = 2130838108;
    public static final int sharing_yahoo_logo_dark = 2130838109;
    public static final int sharing_yahoo_logo_light = 2130838110;
}
