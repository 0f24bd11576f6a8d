/*
 * Holds the int identifiers that name individual views and related ID values, which code hands to
 * calls such as findViewById to reach an element declared elsewhere. All values share the upper
 * half 0x7f10 and are compile-time constants, so readers of these fields get the number inlined at
 * build time. Fields are in ASCII name order, which puts the capitalised HeaderRoot ahead of
 * action0 and sorts listMode before list_item because 'M' comes before '_'.
 */
package com.yahoo.mobile.client.share.telemetry;

public final class R$id {
    /**
     * HeaderRoot opens a contiguous block from 0x7f1003be to 0x7f1003c8. The block also holds
     * leftNavButton, leftCancelButton, headerImageLeft, titleSubtitle, headerTitle,
     * headerSubTitle, headerImage, spinner, rightNavButton and rightCancelButton, eleven IDs in
     * all, scattered through this list by name.
     */
    public static final int HeaderRoot = 0x7f1003be;
    /**
     * action0 starts another unbroken run from 0x7f100381 to 0x7f10038d. The run is shared with
     * cancel_action, status_bar_latest_event_content, media_actions, action_divider, line1, time,
     * chronometer, text2, line3, text, info and end_padder.
     */
    public static final int action0 = 0x7f100381;
    public static final int action_bar = 0x7f1000b4;
    /**
     * At 0x7f100000 this is the smallest value in the class, 2131755008 in decimal.
     * action_bar_spinner, action_menu_divider, action_menu_presenter and cast_notification_id take
     * the next four values, 0x7f100001 to 0x7f100004.
     */
    public static final int action_bar_activity_content = 0x7f100000;
    public static final int action_bar_container = 0x7f1000b3;
    public static final int action_bar_root = 0x7f1000af;
    public static final int action_bar_spinner = 0x7f100001;
    public static final int action_bar_subtitle = 0x7f100096;
    public static final int action_bar_title = 0x7f100095;
    public static final int action_context_bar = 0x7f1000b5;
    public static final int action_divider = 0x7f100385;
    public static final int action_menu_divider = 0x7f100002;
    public static final int action_menu_presenter = 0x7f100003;
    public static final int action_mode_bar = 0x7f1000b1;
    public static final int action_mode_bar_stub = 0x7f1000b0;
    public static final int action_mode_close_button = 0x7f100097;
    public static final int activity_chooser_view_content = 0x7f100098;
    public static final int adjust_height = 0x7f100073;
    public static final int adjust_width = 0x7f100074;
    public static final int alertTitle = 0x7f1000a4;
    public static final int always = 0x7f100078;
    public static final int art = 0x7f100376;
    public static final int beginning = 0x7f100071;
    public static final int buttonPanel = 0x7f10009f;
    public static final int buttons = 0x7f10037c;
    public static final int cancel_action = 0x7f100382;
    public static final int cast_notification_id = 0x7f100004;
    public static final int checkbox = 0x7f1000ac;
    public static final int chronometer = 0x7f100388;
    public static final int collapseActionView = 0x7f100079;
    public static final int contentPanel = 0x7f1000a5;
    public static final int custom = 0x7f10008d;
    public static final int customPanel = 0x7f1000aa;
    public static final int decor_content_parent = 0x7f1000b2;
    public static final int default_activity_button = 0x7f10009b;
    public static final int default_control_frame = 0x7f100375;
    public static final int disableHome = 0x7f100048;
    public static final int disconnect = 0x7f10037d;
    public static final int edit_query = 0x7f1000b6;
    public static final int end = 0x7f10005a;
    public static final int end_padder = 0x7f10038d;
    public static final int expand_activities_button = 0x7f100099;
    public static final int expanded_menu = 0x7f1000ab;
    public static final int headerImage = 0x7f1003c5;
    public static final int headerImageLeft = 0x7f1003c1;
    public static final int headerSubTitle = 0x7f1003c4;
    public static final int headerTitle = 0x7f1003c3;
    public static final int home = 0x7f100009;
    public static final int homeAsUp = 0x7f100049;
    public static final int hybrid = 0x7f100075;
    /**
     * This icon (0x7f10009d) shares its name with R$drawable.icon (0x7f020124). The two are
     * different numbers and are not interchangeable.
     */
    public static final int icon = 0x7f10009d;
    public static final int ifRoom = 0x7f10007a;
    public static final int image = 0x7f10009a;
    public static final int info = 0x7f10038c;
    public static final int leftCancelButton = 0x7f1003c0;
    public static final int leftNavButton = 0x7f1003bf;
    public static final int line1 = 0x7f100386;
    public static final int line3 = 0x7f10038a;
    public static final int listMode = 0x7f100045;
    public static final int list_item = 0x7f10009c;
    public static final int media_actions = 0x7f100384;
    public static final int media_route_control_frame = 0x7f100374;
    /**
     * media_route_list opens a run from 0x7f100370 to 0x7f10037e that includes title_bar,
     * route_name, settings, art, play_pause, subtitle, buttons, disconnect and stop among others,
     * again spread across the name order.
     */
    public static final int media_route_list = 0x7f100370;
    public static final int media_route_volume_layout = 0x7f10037a;
    public static final int media_route_volume_slider = 0x7f10037b;
    public static final int middle = 0x7f100072;
    public static final int multiply = 0x7f100060;
    public static final int never = 0x7f10007b;
    public static final int none = 0x7f10004a;
    public static final int normal = 0x7f100046;
    public static final int parentPanel = 0x7f1000a1;
    public static final int play_pause = 0x7f100377;
    public static final int progress_circular = 0x7f10000e;
    public static final int progress_horizontal = 0x7f10000f;
    public static final int radio = 0x7f1000ae;
    public static final int rightCancelButton = 0x7f1003c8;
    public static final int rightNavButton = 0x7f1003c7;
    public static final int route_name = 0x7f100372;
    public static final int satellite = 0x7f100076;
    public static final int screen = 0x7f100061;
    public static final int scrollView = 0x7f1000a7;
    public static final int search_badge = 0x7f1000b8;
    public static final int search_bar = 0x7f1000b7;
    public static final int search_button = 0x7f1000b9;
    public static final int search_close_btn = 0x7f1000be;
    public static final int search_edit_frame = 0x7f1000ba;
    public static final int search_go_btn = 0x7f1000c0;
    public static final int search_mag_icon = 0x7f1000bb;
    public static final int search_plate = 0x7f1000bc;
    public static final int search_src_text = 0x7f1000bd;
    public static final int search_voice_btn = 0x7f1000c1;
    public static final int select_dialog_listview = 0x7f1000c2;
    public static final int settings = 0x7f100373;
    public static final int shortcut = 0x7f1000ad;
    public static final int showCustom = 0x7f10004b;
    public static final int showHome = 0x7f10004c;
    public static final int showTitle = 0x7f10004d;
    public static final int spinner = 0x7f1003c6;
    public static final int split_action_bar = 0x7f100041;
    /**
     * src_atop, src_in and src_over take the consecutive values 0x7f100062 to 0x7f100064, right
     * after multiply at 0x7f100060 and screen at 0x7f100061.
     */
    public static final int src_atop = 0x7f100062;
    public static final int src_in = 0x7f100063;
    public static final int src_over = 0x7f100064;
    public static final int status_bar_latest_event_content = 0x7f100383;
    public static final int stop = 0x7f10037e;
    public static final int submit_area = 0x7f1000bf;
    public static final int subtitle = 0x7f100379;
    public static final int tabMode = 0x7f100047;
    public static final int terrain = 0x7f100077;
    public static final int text = 0x7f10038b;
    public static final int text2 = 0x7f100389;
    public static final int textSpacerNoButtons = 0x7f1000a8;
    public static final int text_wrapper = 0x7f100378;
    public static final int time = 0x7f100387;
    public static final int title = 0x7f10009e;
    public static final int titleSubtitle = 0x7f1003c2;
    public static final int title_bar = 0x7f100371;
    public static final int title_template = 0x7f1000a3;
    public static final int topPanel = 0x7f1000a2;
    public static final int up = 0x7f100042;
    public static final int useLogo = 0x7f10004e;
    public static final int withText = 0x7f10007c;
    /**
     * This entry is last by name but not by value: 0x7f100094 is far below the 0x7f1003c8 held by
     * rightCancelButton.
     */
    public static final int wrap_content = 0x7f100094;
}
