/*
 * Maps view and layout element names to int identifiers of the kind passed to findViewById on an
 * inflated hierarchy. As in the sibling classes, every field is a compile-time constant inlined
 * into callers, and values are unrelated to position in the list.
 */
package com.yahoo.mobile.client.android.libs.imagecache;

/**
 * A lookup by an id that no view in the inflated hierarchy carries finds nothing, so these numbers
 * only matter together with layouts that declare the matching names.
 */
public final class R$id {
    /**
     * HeaderRoot, the header fields, leftNavButton, rightNavButton and the cancel buttons sit
     * between 2131755966 and 2131755976; a rebuild of the resources is free to renumber them, and
     * references through these fields track that while copied literals do not.
     */
    public static final int HeaderRoot = 2131755966;
    public static final int action0 = 2131755905;
    public static final int action_bar = 2131755188;
    public static final int action_bar_activity_content = 2131755008;
    public static final int action_bar_container = 2131755187;
    public static final int action_bar_root = 2131755183;
    public static final int action_bar_spinner = 2131755009;
    public static final int action_bar_subtitle = 2131755158;
    public static final int action_bar_title = 2131755157;
    public static final int action_context_bar = 2131755189;
    public static final int action_divider = 2131755909;
    public static final int action_menu_divider = 2131755010;
    public static final int action_menu_presenter = 2131755011;
    public static final int action_mode_bar = 2131755185;
    public static final int action_mode_bar_stub = 2131755184;
    public static final int action_mode_close_button = 2131755159;
    public static final int activity_chooser_view_content = 2131755160;
    /**
     * Entries such as adjust_height, always, never and src_over share one numbering with the view
     * names; this class gives no way to tell one group from the other, so only the code that uses
     * a field decides what it means.
     */
    public static final int adjust_height = 2131755123;
    public static final int adjust_width = 2131755124;
    public static final int alertTitle = 2131755172;
    public static final int always = 2131755128;
    public static final int art = 2131755894;
    public static final int beginning = 2131755121;
    public static final int buttonPanel = 2131755167;
    public static final int buttons = 2131755900;
    public static final int cancel_action = 2131755906;
    public static final int cast_notification_id = 2131755012;
    public static final int checkbox = 2131755180;
    public static final int chronometer = 2131755912;
    public static final int collapseActionView = 2131755129;
    public static final int contentPanel = 2131755173;
    public static final int custom = 2131755149;
    public static final int customPanel = 2131755178;
    public static final int decor_content_parent = 2131755186;
    public static final int default_activity_button = 2131755163;
    public static final int default_control_frame = 2131755893;
    public static final int disableHome = 2131755080;
    public static final int disconnect = 2131755901;
    public static final int edit_query = 2131755190;
    public static final int end = 2131755098;
    public static final int end_padder = 2131755917;
    public static final int expand_activities_button = 2131755161;
    public static final int expanded_menu = 2131755179;
    public static final int headerImage = 2131755973;
    public static final int headerImageLeft = 2131755969;
    public static final int headerSubTitle = 2131755972;
    public static final int headerTitle = 2131755971;
    /**
     * home is 2131755017 while homeAsUp is 2131755081, so names sharing a prefix need not be close
     * in value.
     */
    public static final int home = 2131755017;
    public static final int homeAsUp = 2131755081;
    public static final int hybrid = 2131755125;
    /**
     * This icon (2131755165) differs from R$drawable.icon (2130837796); matching names do not make
     * the two identifiers interchangeable.
     */
    public static final int icon = 2131755165;
    public static final int ifRoom = 2131755130;
    public static final int image = 2131755162;
    public static final int info = 2131755916;
    public static final int itemList = 2131755922;
    public static final int leftCancelButton = 2131755968;
    public static final int leftNavButton = 2131755967;
    /**
     * line1 and line3 are present with no line2 between them (2131755910 and 2131755914), so code
     * that builds these references by counting would reach a field that is not here.
     */
    public static final int line1 = 2131755910;
    public static final int line3 = 2131755914;
    public static final int listMode = 2131755077;
    public static final int list_item = 2131755164;
    public static final int media_actions = 2131755908;
    public static final int media_route_control_frame = 2131755892;
    public static final int media_route_list = 2131755888;
    public static final int media_route_volume_layout = 2131755898;
    public static final int media_route_volume_slider = 2131755899;
    public static final int middle = 2131755122;
    public static final int multiply = 2131755104;
    public static final int never = 2131755131;
    public static final int none = 2131755082;
    public static final int normal = 2131755078;
    public static final int parentPanel = 2131755169;
    public static final int play_pause = 2131755895;
    public static final int progress_circular = 2131755022;
    public static final int progress_horizontal = 2131755023;
    public static final int radio = 2131755182;
    public static final int rightCancelButton = 2131755976;
    public static final int rightNavButton = 2131755975;
    public static final int route_name = 2131755890;
    public static final int satellite = 2131755126;
    public static final int screen = 2131755105;
    public static final int scrollView = 2131755175;
    public static final int search_badge = 2131755192;
    public static final int search_bar = 2131755191;
    public static final int search_button = 2131755193;
    public static final int search_close_btn = 2131755198;
    public static final int search_edit_frame = 2131755194;
    public static final int search_go_btn = 2131755200;
    public static final int search_mag_icon = 2131755195;
    public static final int search_plate = 2131755196;
    public static final int search_src_text = 2131755197;
    public static final int search_voice_btn = 2131755201;
    public static final int select_dialog_listview = 2131755202;
    public static final int settings = 2131755891;
    public static final int shortcut = 2131755181;
    public static final int showCustom = 2131755083;
    public static final int showHome = 2131755084;
    public static final int showTitle = 2131755085;
    /**
     * spinner (2131755974) falls inside the header run rather than beside action_bar_spinner
     * (2131755009); the two are different identifiers.
     */
    public static final int spinner = 2131755974;
    public static final int split_action_bar = 2131755073;
    public static final int src_atop = 2131755106;
    public static final int src_in = 2131755107;
    public static final int src_over = 2131755108;
    public static final int status_bar_latest_event_content = 2131755907;
    public static final int stop = 2131755902;
    public static final int submit_area = 2131755199;
    public static final int subtitle = 2131755897;
    public static final int tabMode = 2131755079;
    public static final int terrain = 2131755127;
    public static final int text = 2131755915;
    public static final int text2 = 2131755913;
    public static final int textSpacerNoButtons = 2131755176;
    public static final int text_wrapper = 2131755896;
    public static final int time = 2131755911;
    public static final int title = 2131755166;
    public static final int titleSubtitle = 2131755970;
    public static final int title_bar = 2131755889;
    public static final int title_template = 2131755171;
    public static final int topPanel = 2131755170;
    public static final int up = 2131755074;
    public static final int useLogo = 2131755086;
    public static final int withText = 2131755132;
    /**
     * wrap_content is an identifier like the rest, 2131755156, not the layout-parameter size
     * constant of the same name; passed as a size it would be taken as that number.
     */
    public static final int wrap_content = 2131755156;
}
