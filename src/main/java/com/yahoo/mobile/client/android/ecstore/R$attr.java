/*
 * Holds 541 named int constants and nothing else: the class has no methods, fields that change, or
 * state shared between calls. Other code reads a constant by its name to get a fixed integer key
 * for a styling value such as a color, padding, icon, layout or flag. The values all lie between
 * 2130771968 and 2130772508, a span of 541 integers, the same as the number of constants. Names
 * are listed roughly alphabetically, while values are grouped by feature, so neighbours in the
 * listing often have distant values.
 */
package com.yahoo.mobile.client.android.ecstore;

/**
 * Final and holding only static members, the class is used through its name alone (for example
 * R$attr.accountLogo) and cannot be subclassed. Each field is a compile-time constant under Java's
 * rules, so code compiled against this class embeds the number itself rather than reading the
 * field at run time. Changing any value here therefore only takes effect in callers after they are
 * recompiled. The constants can also serve as case labels in a switch.
 */
public final class R$attr {
    /**
     * The account-styling names on this and the next 22 lines take 23 consecutive values,
     * 2130771968 through 2130771990, in the same order as their names. This is the lowest value in
     * the class. accountTitleLogo on the last of these lines ends at 2130771990, and the next
     * value up, 2130771991, belongs to drawerArrowStyle much further down the listing.
     */
    public static final int account3paStrokeColor = 2130771968;
    public static final int accountBackgroundColor = 2130771969;
    public static final int accountCacheColorHint = 2130771970;
    public static final int accountErrorTextColor = 2130771971;
    public static final int accountLabelTextColor = 2130771972;
    public static final int accountLoginIDLabel = 2130771973;
    public static final int accountLogo = 2130771974;
    public static final int accountLogoSmall = 2130771975;
    public static final int accountMiddleContainerBackground = 2130771976;
    public static final int accountSSOLogoAccessibilityText = 2130771977;
    public static final int accountSignInButtonBackground = 2130771978;
    public static final int accountSignInButtonForSignInViewBackground = 2130771979;
    public static final int accountSignUpButtonBackground = 2130771980;
    public static final int accountSsoActionBarDivider = 2130771981;
    public static final int accountSsoBannerBackground = 2130771982;
    public static final int accountSsoEmailTextColor = 2130771983;
    public static final int accountSsoListSelector = 2130771984;
    public static final int accountSsoOverflowButtonSrc = 2130771985;
    public static final int accountSsoTitleTextColor = 2130771986;
    public static final int accountSsoUserCardActiveBackground = 2130771987;
    public static final int accountSsoUserCardBackground = 2130771988;
    public static final int accountSsoUsernameTextColor = 2130771989;
    public static final int accountTitleLogo = 2130771990;
    /**
     * The action bar names here are alphabetical, but their values are not. actionBarTabStyle
     * holds the lowest of this run, 2130772386, and actionBarItemBackground the highest,
     * 2130772398. A caller must look a constant up by name and never assume that the line after a
     * constant holds the next integer.
     */
    public static final int actionBarDivider = 2130772397;
    public static final int actionBarItemBackground = 2130772398;
    public static final int actionBarPopupTheme = 2130772391;
    public static final int actionBarSize = 2130772396;
    public static final int actionBarSplitStyle = 2130772393;
    public static final int actionBarStyle = 2130772392;
    public static final int actionBarTabBarStyle = 2130772387;
    public static final int actionBarTabStyle = 2130772386;
    public static final int actionBarTabTextStyle = 2130772388;
    public static final int actionBarTheme = 2130772394;
    public static final int actionBarWidgetTheme = 2130772395;
    public static final int actionButtonStyle = 2130772423;
    public static final int actionDropDownStyle = 2130772419;
    /**
     * actionLayout, actionViewClass and actionProviderClass take 2130772161, 2130772162 and
     * 2130772163, in that order. That differs from their listing order here, where
     * actionProviderClass comes before actionViewClass. showAsAction at 2130772160 and
     * preserveIconSpacing at 2130772164 bracket this small run from other lines of the listing.
     */
    public static final int actionLayout = 2130772161;
    public static final int actionMenuTextAppearance = 2130772399;
    public static final int actionMenuTextColor = 2130772400;
    public static final int actionModeBackground = 2130772403;
    public static final int actionModeCloseButtonStyle = 2130772402;
    public static final int actionModeCloseDrawable = 2130772405;
    public static final int actionModeCopyDrawable = 2130772407;
    public static final int actionModeCutDrawable = 2130772406;
    public static final int actionModeFindDrawable = 2130772411;
    public static final int actionModePasteDrawable = 2130772408;
    public static final int actionModePopupWindowStyle = 2130772413;
    public static final int actionModeSelectAllDrawable = 2130772409;
    public static final int actionModeShareDrawable = 2130772410;
    public static final int actionModeSplitBackground = 2130772404;
    public static final int actionModeStyle = 2130772401;
    public static final int actionModeWebSearchDrawable = 2130772412;
    public static final int actionOverflowButtonStyle = 2130772389;
    public static final int actionOverflowMenuStyle = 2130772390;
    public static final int actionProviderClass = 2130772163;
    public static final int actionViewClass = 2130772162;
    public static final int activityChooserViewStyle = 2130772431;
    /**
     * adSize, adSizes and adUnitId form a three-value run, 2130772029 to 2130772031. That run sits
     * next to expandActivityOverflowButtonDrawable at 2130772028 and buttonPanelSideLayout at
     * 2130772032, which are declared far away in the listing.
     */
    public static final int adSize = 2130772029;
    public static final int adSizes = 2130772030;
    public static final int adUnitId = 2130772031;
    public static final int alertDialogButtonGroupStyle = 2130772466;
    public static final int alertDialogCenterButtons = 2130772467;
    public static final int alertDialogStyle = 2130772465;
    public static final int alertDialogTheme = 2130772468;
    public static final int allowStacking = 2130772049;
    public static final int ambientEnabled = 2130772158;
    public static final int arrowHeadLength = 2130772116;
    public static final int arrowShaftLength = 2130772117;
    public static final int aspect_ratio = 2130772190;
    public static final int autoClear = 2130772500;
    public static final int autoCompleteTextViewStyle = 2130772473;
    public static final int autoStartAnimation = 2130772135;
    /**
     * background is 2130772010, backgroundStacked is 2130772011 and backgroundSplit is 2130772012.
     * So the listing order (background, backgroundSplit, backgroundStacked) does not match value
     * order. backgroundTint and backgroundTintMode, also declared here, belong to a separate run
     * near the top of the range, 2130772504 and 2130772505.
     */
    public static final int background = 2130772010;
    public static final int backgroundSplit = 2130772012;
    public static final int backgroundStacked = 2130772011;
    public static final int backgroundTint = 2130772504;
    public static final int backgroundTintMode = 2130772505;
    /**
     * background_color at 2130772081 follows triangle_offset at 2130772080 in value. It is not
     * next to the camel-case background names just above it, so similar-looking names do not imply
     * nearby values.
     */
    public static final int background_color = 2130772081;
    /**
     * The badge names take 2130772041 through 2130772046, but not in listing order. badge_drawable
     * is 2130772041, the two offsets are 2130772042 and 2130772043, badge_width is 2130772044 and
     * badge_height is 2130772045.
     */
    public static final int badge_drawable = 2130772041;
    public static final int badge_height = 2130772045;
    public static final int badge_offset_x = 2130772042;
    public static final int badge_offset_y = 2130772043;
    public static final int badge_visible = 2130772046;
    public static final int badge_width = 2130772044;
    public static final int barLength = 2130772118;
    public static final int bar_bg_color = 2130772186;
    public static final int bar_height = 2130772188;
    public static final int bar_margin_top = 2130772189;
    public static final int bar_value_color = 2130772187;
    public static final int behavior_overlapTop = 2130772201;
    public static final int bezelWidth = 2130772243;
    public static final int blur_level = 2130772047;
    public static final int borderWidth = 2130772133;
    public static final int borderlessButtonStyle = 2130772428;
    public static final int buttonBarButtonStyle = 2130772425;
    public static final int buttonBarNegativeButtonStyle = 2130772471;
    public static final int buttonBarNeutralButtonStyle = 2130772472;
    public static final int buttonBarPositiveButtonStyle = 2130772470;
    public static final int buttonBarStyle = 2130772424;
    public static final int buttonPanelSideLayout = 2130772032;
    public static final int buttonStyle = 2130772474;
    public static final int buttonStyleSmall = 2130772475;
    public static final int buttonTint = 2130772069;
    public static final int buttonTintMode = 2130772070;
    /**
     * The camera names on this and the next four lines take five consecutive values, 2130772143 to
     * 2130772147, in their listed order. They form part of a wider run of map-related names from
     * mapType at 2130772142 through ambientEnabled at 2130772158.
     */
    public static final int cameraBearing = 2130772143;
    public static final int cameraTargetLat = 2130772144;
    public static final int cameraTargetLng = 2130772145;
    public static final int cameraTilt = 2130772146;
    public static final int cameraZoom = 2130772147;
    public static final int checkboxStyle = 2130772476;
    public static final int checkedTextViewStyle = 2130772477;
    public static final int circleCrop = 2130772141;
    /**
     * circle_border_width at 2130772050 comes before circle_border_color at 2130772051 in value,
     * the reverse of the listing. In the same way, on the next two lines, the min column-spaces
     * name at 2130772052 comes before the max one at 2130772053.
     */
    public static final int circle_border_color = 2130772051;
    public static final int circle_border_width = 2130772050;
    public static final int city_district_block_max_column_spaces = 2130772053;
    public static final int city_district_block_min_column_spaces = 2130772052;
    /**
     * click_remove_id at 2130772110 closes a 17-value run from collapsed_height at 2130772094. The
     * run holds every drag, drop, float, remove, slide-shuffle, sort and fling name in this
     * listing, and these names are scattered across it by alphabet. For example, drag_scroll_start
     * is 2130772095, max_drag_scroll_speed is 2130772096 and drag_enabled is 2130772104.
     */
    public static final int click_remove_id = 2130772110;
    public static final int closeIcon = 2130772206;
    public static final int closeItemLayout = 2130772026;
    public static final int closePolicy = 2130772246;
    public static final int collapseContentDescription = 2130772493;
    public static final int collapseIcon = 2130772492;
    public static final int collapsedTitleGravity = 2130772066;
    public static final int collapsedTitleTextAppearance = 2130772062;
    public static final int collapsed_height = 2130772094;
    public static final int color = 2130772112;
    public static final int colorAccent = 2130772458;
    public static final int colorButtonNormal = 2130772462;
    public static final int colorControlActivated = 2130772460;
    public static final int colorControlHighlight = 2130772461;
    public static final int colorControlNormal = 2130772459;
    /**
     * The theme color names take 2130772456 (colorPrimary) through 2130772463
     * (colorSwitchThumbNormal), ordered primary, primary-dark, accent, control-normal,
     * control-activated, control-highlight, button-normal, then switch-thumb. controlBackground,
     * declared further down, takes the next value, 2130772464.
     */
    public static final int colorPrimary = 2130772456;
    public static final int colorPrimaryDark = 2130772457;
    public static final int colorSwitchThumbNormal = 2130772463;
    public static final int colorfilter_color = 2130772048;
    public static final int commitIcon = 2130772211;
    /**
     * The four content insets run Start 2130772020, End 2130772021, Left 2130772022, Right
     * 2130772023. That is the reverse of nothing in the listing, where End, Left, Right and Start
     * appear alphabetically. Their value order puts Start before End.
     */
    public static final int contentInsetEnd = 2130772021;
    public static final int contentInsetLeft = 2130772022;
    public static final int contentInsetRight = 2130772023;
    public static final int contentInsetStart = 2130772020;
    public static final int contentScrim = 2130772063;
    public static final int controlBackground = 2130772464;
    public static final int counterEnabled = 2130772371;
    public static final int counterMaxLength = 2130772372;
    public static final int counterOverflowTextAppearance = 2130772374;
    public static final int counterTextAppearance = 2130772373;
    public static final int cropAreaMargin = 2130772089;
    public static final int cropMaskColor = 2130772088;
    public static final int customNavigationLayout = 2130772013;
    public static final int defaultQueryHint = 2130772205;
    public static final int default_image_src = 2130772499;
    public static final int dialogPreferredPadding = 2130772417;
    public static final int dialogTheme = 2130772416;
    public static final int displayOptions = 2130772003;
    public static final int divider = 2130772009;
    public static final int dividerHorizontal = 2130772430;
    public static final int dividerPadding = 2130772138;
    public static final int dividerVertical = 2130772429;
    public static final int dot_color = 2130772090;
    public static final int dotted_line_padding = 2130772091;
    public static final int dotted_line_paddingBottom = 2130772092;
    public static final int drag_enabled = 2130772104;
    public static final int drag_handle_id = 2130772108;
    public static final int drag_scroll_start = 2130772095;
    public static final int drag_start_mode = 2130772107;
    public static final int draw_with_dot = 2130772093;
    public static final int drawableSize = 2130772114;
    /**
     * drawerArrowStyle at 2130771991 is the first value after the 23-value account run that starts
     * the class. height at 2130771992 and isLightTheme at 2130771993 continue that run, even
     * though the three names are listed far apart.
     */
    public static final int drawerArrowStyle = 2130771991;
    public static final int dropDownListViewStyle = 2130772448;
    public static final int dropShadow = 2130772238;
    public static final int drop_animation_duration = 2130772103;
    public static final int dropdownListPreferredItemHeight = 2130772420;
    public static final int editTextBackground = 2130772437;
    public static final int editTextColor = 2130772436;
    public static final int editTextStyle = 2130772478;
    public static final int elevation = 2130772024;
    public static final int errorEnabled = 2130772369;
    public static final int errorTextAppearance = 2130772370;
    public static final int expandActivityOverflowButtonDrawable = 2130772028;
    public static final int expanded = 2130772037;
    public static final int expandedTitleGravity = 2130772067;
    /**
     * The expanded title margins run 2130772056 (the general margin), then Start 2130772057, Top
     * 2130772058, End 2130772059 and Bottom 2130772060. The appearance and gravity entries around
     * them sit at 2130772061 and 2130772067.
     */
    public static final int expandedTitleMargin = 2130772056;
    public static final int expandedTitleMarginBottom = 2130772060;
    public static final int expandedTitleMarginEnd = 2130772059;
    public static final int expandedTitleMarginStart = 2130772057;
    public static final int expandedTitleMarginTop = 2130772058;
    public static final int expandedTitleTextAppearance = 2130772061;
    public static final int externalRouteEnabledDrawable = 2130772159;
    public static final int fabSize = 2130772131;
    public static final int fixed_aspect_ratio = 2130772129;
    public static final int fling_handle_id = 2130772109;
    public static final int float_alpha = 2130772100;
    public static final int float_background_color = 2130772097;
    public static final int foregroundInsidePadding = 2130772134;
    public static final int fullOpenAnimationDuration = 2130772244;
    public static final int gapBetweenBars = 2130772115;
    public static final int goIcon = 2130772207;
    public static final int handlesColor = 2130772084;
    public static final int handlesLength = 2130772085;
    public static final int handlesThickness = 2130772086;
    public static final int headerLayout = 2130772170;
    public static final int height = 2130771992;
    public static final int hideOnContentScroll = 2130772019;
    public static final int hintAnimationEnabled = 2130772375;
    public static final int hintTextAppearance = 2130772368;
    public static final int homeAsUpIndicator = 2130772422;
    public static final int homeLayout = 2130772014;
    public static final int hysteresisSize = 2130772087;
    public static final int icon = 2130772007;
    public static final int iconifiedByDefault = 2130772203;
    public static final int imageAspectRatio = 2130772140;
    public static final int imageAspectRatioAdjust = 2130772139;
    public static final int imageButtonStyle = 2130772438;
    public static final int indeterminateProgressStyle = 2130772016;
    /**
     * The indicator names take 2130772121 (indicator_layout) through 2130772127 (indicator_type),
     * right after mask_layout at 2130772120. The listing here is not strictly alphabetical:
     * indicator_minimum_count, at 2130772126, appears after indicator_spaces. So a name should be
     * searched for, not located by sort position.
     */
    public static final int indicator_bottom_offset = 2130772123;
    public static final int indicator_layout = 2130772121;
    public static final int indicator_spaces = 2130772122;
    public static final int indicator_minimum_count = 2130772126;
    public static final int indicator_selectcolor = 2130772124;
    public static final int indicator_type = 2130772127;
    public static final int indicator_unselectcolor = 2130772125;
    public static final int initialActivityCount = 2130772027;
    public static final int insetForeground = 2130772200;
    public static final int isLightTheme = 2130771993;
    public static final int itemBackground = 2130772168;
    public static final int itemIconTint = 2130772166;
    public static final int itemPadding = 2130772018;
    public static final int itemTextAppearance = 2130772169;
    public static final int itemTextColor = 2130772167;
    public static final int keylines = 2130772071;
    public static final int layout = 2130772202;
    public static final int layoutManager = 2130772191;
    /**
     * The layout attachment names run layout_behavior 2130772073, layout_anchor 2130772074,
     * layout_keyline 2130772075 and layout_anchorGravity 2130772076. They follow
     * statusBarBackground at 2130772072 and keylines at 2130772071 in value.
     */
    public static final int layout_anchor = 2130772074;
    public static final int layout_anchorGravity = 2130772076;
    public static final int layout_behavior = 2130772073;
    public static final int layout_collapseMode = 2130772054;
    public static final int layout_collapseParallaxMultiplier = 2130772055;
    public static final int layout_keyline = 2130772075;
    public static final int layout_scrollFlags = 2130772038;
    public static final int layout_scrollInterpolator = 2130772039;
    /**
     * level_text_size, level_text_color and level_text_focus_color take 2130772183, 2130772184 and
     * 2130772185. The bar names continue from 2130772186 to 2130772189, and aspect_ratio follows
     * at 2130772190.
     */
    public static final int level_text_color = 2130772184;
    public static final int level_text_focus_color = 2130772185;
    public static final int level_text_size = 2130772183;
    public static final int listChoiceBackgroundIndicator = 2130772455;
    public static final int listDividerAlertDialog = 2130772418;
    public static final int listItemLayout = 2130772036;
    public static final int listLayout = 2130772033;
    public static final int listPopupWindowStyle = 2130772449;
    public static final int listPreferredItemHeight = 2130772443;
    public static final int listPreferredItemHeightLarge = 2130772445;
    public static final int listPreferredItemHeightSmall = 2130772444;
    public static final int listPreferredItemPaddingLeft = 2130772446;
    public static final int listPreferredItemPaddingRight = 2130772447;
    public static final int liteMode = 2130772148;
    public static final int logo = 2130772008;
    public static final int logoDescription = 2130772496;
    public static final int mapType = 2130772142;
    public static final int mask_layout = 2130772120;
    public static final int maxActionInlineWidth = 2130772344;
    public static final int maxButtonHeight = 2130772491;
    public static final int max_drag_scroll_speed = 2130772096;
    public static final int measureWithLargestChild = 2130772136;
    /**
     * The seven media-route names take the consecutive values 2130771994 through 2130772000 in
     * listing order. title, declared much later, follows at 2130772001.
     */
    public static final int mediaRouteButtonStyle = 2130771994;
    public static final int mediaRouteConnectingDrawable = 2130771995;
    public static final int mediaRouteOffDrawable = 2130771996;
    public static final int mediaRouteOnDrawable = 2130771997;
    public static final int mediaRoutePauseDrawable = 2130771998;
    public static final int mediaRoutePlayDrawable = 2130771999;
    public static final int mediaRouteSettingsDrawable = 2130772000;
    public static final int menu = 2130772165;
    public static final int minTextSize = 2130772328;
    public static final int multiChoiceItemLayout = 2130772034;
    public static final int navigationContentDescription = 2130772495;
    public static final int navigationIcon = 2130772494;
    public static final int navigationMode = 2130772002;
    /**
     * outlineColor and outlineThickness at 2130772082 and 2130772083 start a run of crop-overlay
     * names. handlesColor, handlesLength, handlesThickness, hysteresisSize, cropMaskColor and
     * cropAreaMargin continue up to 2130772089.
     */
    public static final int outlineColor = 2130772082;
    public static final int outlineThickness = 2130772083;
    public static final int overlapAnchor = 2130772174;
    public static final int overlay_color = 2130772196;
    public static final int overlay_image = 2130772197;
    public static final int overscroll_viewpager_pull_distance = 2130772171;
    public static final int overscroll_viewpager_pull_label = 2130772172;
    public static final int overscroll_viewpager_release_label = 2130772173;
    /**
     * paddingStart is 2130772501 and paddingEnd is 2130772502, so value order is the reverse of
     * the listing. theme at 2130772503 and the two background tint names at 2130772504 and
     * 2130772505 follow in value.
     */
    public static final int paddingEnd = 2130772502;
    public static final int paddingStart = 2130772501;
    public static final int panelBackground = 2130772452;
    public static final int panelMenuListTheme = 2130772454;
    public static final int panelMenuListWidth = 2130772453;
    public static final int partialOpenEnabled = 2130772245;
    public static final int popupMenuStyle = 2130772434;
    public static final int popupTheme = 2130772025;
    public static final int popupWindowStyle = 2130772435;
    public static final int preserveIconSpacing = 2130772164;
    public static final int pressedTranslationZ = 2130772132;
    public static final int progressBarPadding = 2130772017;
    public static final int progressBarStyle = 2130772015;
    /**
     * The pull-to-refresh names prefixed ptr take seven consecutive values, 2130772176 to
     * 2130772182. They come right after state_above_anchor at 2130772175 and just before
     * level_text_size at 2130772183.
     */
    public static final int ptrAdapterViewBackground = 2130772176;
    public static final int ptrHeaderBackground = 2130772178;
    public static final int ptrHeaderSubTextColor = 2130772180;
    public static final int ptrHeaderTextColor = 2130772179;
    public static final int ptrListViewItemSelector = 2130772177;
    public static final int ptrMode = 2130772181;
    public static final int ptrNotifyOnRefreshing = 2130772182;
    public static final int queryBackground = 2130772213;
    public static final int queryHint = 2130772204;
    public static final int radioButtonStyle = 2130772479;
    public static final int radius = 2130772077;
    public static final int ratingBarStyle = 2130772480;
    public static final int remove_animation_duration = 2130772102;
    public static final int remove_enabled = 2130772106;
    public static final int remove_mode = 2130772098;
    public static final int reveal_size = 2130772198;
    public static final int reverseLayout = 2130772193;
    /**
     * The three ribbon names hold the highest values in the class: triangle offset 2130772506,
     * triangle position 2130772507 and background color 2130772508.
     */
    public static final int ribbon_background_color = 2130772508;
    public static final int ribbon_triangle_offset = 2130772506;
    public static final int ribbon_triangle_position = 2130772507;
    /**
     * Each right-side menu name mirrors a left-side name at a fixed distance. rightWidthMode
     * 2130772248 is sidebarWidthMode 2130772235 plus 13, and the same holds through rightSwipeMode
     * 2130772254 versus swipeMode 2130772241. From rightBezelWidth 2130772255 versus bezelWidth
     * 2130772243 onward the distance is 12, because slide at 2130772242 has no right-side twin.
     * rightMenuEnabled, at 2130772247, has no left-side twin either.
     */
    public static final int rightBezelWidth = 2130772255;
    public static final int rightClosePolicy = 2130772258;
    public static final int rightDropShadow = 2130772251;
    public static final int rightFullOpenAnimationDuration = 2130772256;
    public static final int rightMenuEnabled = 2130772247;
    public static final int rightPartialOpenEnabled = 2130772257;
    public static final int rightShadowWidth = 2130772252;
    public static final int rightSwipeEnabled = 2130772253;
    public static final int rightSwipeMode = 2130772254;
    public static final int rightWidth = 2130772249;
    public static final int rightWidthMode = 2130772248;
    public static final int rightWidthPercent = 2130772250;
    public static final int rippleColor = 2130772130;
    public static final int robotoStyle = 2130772195;
    public static final int scratchable = 2130772199;
    public static final int searchHintIcon = 2130772209;
    public static final int searchIcon = 2130772208;
    public static final int searchViewStyle = 2130772442;
    public static final int seekBarStyle = 2130772481;
    public static final int selectableItemBackground = 2130772426;
    public static final int selectableItemBackgroundBorderless = 2130772427;
    public static final int shadowWidth = 2130772239;
    /**
     * The sharing names take 20 consecutive values, from sharingTextSize at 2130772215 to
     * sharingServiceProviderRobotoStyle at 2130772234. Their order by value does not follow the
     * alphabetical listing. For example, sharingDialogBackground is 2130772225 while
     * sharingItemBackground is 2130772220.
     */
    public static final int sharingDialogBackground = 2130772225;
    public static final int sharingDisLikeProviderIcon = 2130772230;
    public static final int sharingItemBackground = 2130772220;
    public static final int sharingItemRobotoStyle = 2130772233;
    public static final int sharingItemTextColor = 2130772221;
    public static final int sharingLikeProviderIcon = 2130772229;
    public static final int sharingListViewBackground = 2130772218;
    public static final int sharingListViewDivider = 2130772222;
    public static final int sharingListViewSelector = 2130772219;
    public static final int sharingSaveProviderIcon = 2130772231;
    public static final int sharingServiceProviderBackground = 2130772223;
    public static final int sharingServiceProviderDividerColor = 2130772224;
    public static final int sharingServiceProviderRobotoStyle = 2130772234;
    public static final int sharingTextColor = 2130772216;
    public static final int sharingTextColorHighlight = 2130772217;
    public static final int sharingTextSize = 2130772215;
    public static final int sharingTitleBackground = 2130772226;
    public static final int sharingTitleDropShadow = 2130772228;
    public static final int sharingTitleRobotoStyle = 2130772232;
    public static final int sharingTitleTextColor = 2130772227;
    public static final int showAsAction = 2130772160;
    public static final int showDividers = 2130772137;
    public static final int showText = 2130772351;
    /**
     * The sidebar names span 2130772259 (sidebarTextSize) to 2130772327
     * (sidebarFooterRobotoStyle), except sidebarWidthMode, sidebarWidth and sidebarWidthPercent.
     * Those three sit lower, at 2130772235 to 2130772237, with the swipe-menu names. minTextSize
     * at 2130772328 is the next value after this run.
     */
    public static final int sidebarAccessoryAllCaps = 2130772282;
    public static final int sidebarAccessoryBackground = 2130772281;
    public static final int sidebarAccessoryInstallAppIcon = 2130772283;
    public static final int sidebarAccessoryRobotoStyle = 2130772323;
    public static final int sidebarAccessoryTextColor = 2130772314;
    public static final int sidebarBackButton = 2130772293;
    public static final int sidebarBadgeAllCaps = 2130772280;
    public static final int sidebarBadgeBackground = 2130772279;
    public static final int sidebarBadgeRobotoStyle = 2130772324;
    public static final int sidebarBadgeTextColor = 2130772313;
    public static final int sidebarBrowserBackNavButton = 2130772301;
    public static final int sidebarBrowserForwardNavButton = 2130772302;
    public static final int sidebarBrowserSidebarButton = 2130772300;
    public static final int sidebarCollapseAccessoryIcon = 2130772299;
    public static final int sidebarDragNDropIcon = 2130772319;
    public static final int sidebarEditModeIcon = 2130772318;
    public static final int sidebarEditModeTheme = 2130772316;
    public static final int sidebarEditModeUpIndicator = 2130772317;
    public static final int sidebarExpandAccessoryIcon = 2130772298;
    public static final int sidebarFooterBackground = 2130772271;
    public static final int sidebarFooterLogo = 2130772292;
    public static final int sidebarFooterRobotoStyle = 2130772327;
    public static final int sidebarFooterTextColor = 2130772315;
    public static final int sidebarHeaderBackground = 2130772269;
    public static final int sidebarHeaderBackgroundNoSeparator = 2130772270;
    public static final int sidebarHeaderRobotoStyle = 2130772322;
    public static final int sidebarHeaderTextColor = 2130772312;
    public static final int sidebarHelpIcon = 2130772285;
    public static final int sidebarIdentityBackground = 2130772274;
    public static final int sidebarIdentityDropdown = 2130772277;
    public static final int sidebarIdentityIconBackground = 2130772275;
    public static final int sidebarIdentityPopupBackground = 2130772276;
    public static final int sidebarIdentityPopupDimmer = 2130772310;
    public static final int sidebarIdentityPopupManage = 2130772308;
    public static final int sidebarIdentityPopupRobotoStyle = 2130772326;
    public static final int sidebarIdentityPopupSignOut = 2130772309;
    public static final int sidebarIdentityPopupSubtitleTextColor = 2130772307;
    public static final int sidebarIdentityPopupTextColor = 2130772306;
    public static final int sidebarIdentityRobotoStyle = 2130772325;
    public static final int sidebarIdentitySignedIn = 2130772272;
    public static final int sidebarIdentitySignedOut = 2130772273;
    public static final int sidebarIdentitySubtitleTextColor = 2130772305;
    public static final int sidebarIdentityTextColor = 2130772304;
    public static final int sidebarItemBackground = 2130772265;
    public static final int sidebarItemBackgroundNoSeparator = 2130772266;
    public static final int sidebarItemExpandedBackground = 2130772267;
    public static final int sidebarItemRobotoStyle = 2130772321;
    public static final int sidebarItemSeparator = 2130772268;
    public static final int sidebarItemShowIcon = 2130772303;
    public static final int sidebarItemTextColor = 2130772311;
    public static final int sidebarListViewBackground = 2130772262;
    public static final int sidebarListViewOverlayTop = 2130772264;
    public static final int sidebarListViewSelector = 2130772263;
    public static final int sidebarMoreAppsIcon = 2130772290;
    public static final int sidebarMoreSitesIcon = 2130772291;
    public static final int sidebarRateIcon = 2130772288;
    public static final int sidebarSearchIcon = 2130772278;
    public static final int sidebarSendFeedbackIcon = 2130772286;
    public static final int sidebarSettingsIcon = 2130772284;
    public static final int sidebarShareIcon = 2130772287;
    public static final int sidebarShareTheme = 2130772320;
    public static final int sidebarSubNavAccessoryIcon = 2130772297;
    public static final int sidebarSubNavHeaderBackground = 2130772295;
    public static final int sidebarSubNavItemBackground = 2130772294;
    public static final int sidebarSubNavListViewBackground = 2130772296;
    public static final int sidebarSystemStatusIcon = 2130772289;
    public static final int sidebarTextColor = 2130772260;
    public static final int sidebarTextColorHighlight = 2130772261;
    public static final int sidebarTextSize = 2130772259;
    public static final int sidebarWidth = 2130772236;
    public static final int sidebarWidthMode = 2130772235;
    public static final int sidebarWidthPercent = 2130772237;
    public static final int singleChoiceItemLayout = 2130772035;
    public static final int slide = 2130772242;
    public static final int slide_shuffle_speed = 2130772101;
    /**
     * The sliding tab names take 15 consecutive values from sliding_tab_title_offset 2130772329 to
     * sliding_tab_strip_divider_height 2130772343. Within the run, the four view paddings go left,
     * right, top, bottom, and the strip's bottom border comes before its selected indicator.
     */
    public static final int sliding_tab_strip_bottom_border_color = 2130772336;
    public static final int sliding_tab_strip_bottom_border_thickness = 2130772335;
    public static final int sliding_tab_strip_divider_color = 2130772342;
    public static final int sliding_tab_strip_divider_height = 2130772343;
    public static final int sliding_tab_strip_divider_thickness = 2130772341;
    public static final int sliding_tab_strip_selected_indicator_color = 2130772338;
    public static final int sliding_tab_strip_selected_indicator_padding_left = 2130772339;
    public static final int sliding_tab_strip_selected_indicator_padding_right = 2130772340;
    public static final int sliding_tab_strip_selected_indicator_thickness = 2130772337;
    public static final int sliding_tab_title_offset = 2130772329;
    public static final int sliding_tab_view_padding_bottom = 2130772333;
    public static final int sliding_tab_view_padding_left = 2130772330;
    public static final int sliding_tab_view_padding_right = 2130772331;
    public static final int sliding_tab_view_padding_top = 2130772332;
    public static final int sliding_tab_view_text_size = 2130772334;
    public static final int sort_enabled = 2130772105;
    public static final int spanCount = 2130772192;
    public static final int spinBars = 2130772113;
    public static final int spinnerDropDownItemStyle = 2130772421;
    public static final int spinnerStyle = 2130772482;
    public static final int splitTrack = 2130772350;
    public static final int stackFromEnd = 2130772194;
    public static final int state_above_anchor = 2130772175;
    public static final int statusBarBackground = 2130772072;
    public static final int statusBarScrim = 2130772064;
    public static final int submitBackground = 2130772214;
    public static final int subtitle = 2130772004;
    public static final int subtitleTextAppearance = 2130772485;
    public static final int subtitleTextColor = 2130772498;
    public static final int subtitleTextStyle = 2130772006;
    public static final int suggestionRowLayout = 2130772212;
    public static final int swipeEnabled = 2130772240;
    public static final int swipeMode = 2130772241;
    public static final int switchMinWidth = 2130772348;
    public static final int switchPadding = 2130772349;
    public static final int switchStyle = 2130772483;
    public static final int switchTextAppearance = 2130772347;
    /**
     * The tab names run from tabIndicatorColor 2130772352 to tabPadding 2130772367. The general
     * tabPadding holds the highest value, above the four side paddings at 2130772363 to
     * 2130772366. showText at 2130772351 and splitTrack at 2130772350 precede the run.
     */
    public static final int tabBackground = 2130772355;
    public static final int tabContentStart = 2130772354;
    public static final int tabGravity = 2130772357;
    public static final int tabIndicatorColor = 2130772352;
    public static final int tabIndicatorHeight = 2130772353;
    public static final int tabMaxWidth = 2130772359;
    public static final int tabMinWidth = 2130772358;
    public static final int tabMode = 2130772356;
    public static final int tabPadding = 2130772367;
    public static final int tabPaddingBottom = 2130772366;
    public static final int tabPaddingEnd = 2130772365;
    public static final int tabPaddingStart = 2130772363;
    public static final int tabPaddingTop = 2130772364;
    public static final int tabSelectedTextColor = 2130772362;
    public static final int tabTextAppearance = 2130772360;
    public static final int tabTextColor = 2130772361;
    public static final int textAllCaps = 2130772040;
    public static final int textAppearanceLargePopupMenu = 2130772414;
    public static final int textAppearanceListItem = 2130772450;
    public static final int textAppearanceListItemSmall = 2130772451;
    public static final int textAppearanceSearchResultSubtitle = 2130772440;
    public static final int textAppearanceSearchResultTitle = 2130772439;
    public static final int textAppearanceSmallPopupMenu = 2130772415;
    public static final int textColorAlertDialogListItem = 2130772469;
    public static final int textColorSearchUrl = 2130772441;
    public static final int theme = 2130772503;
    public static final int thickness = 2130772119;
    public static final int thumbTextPadding = 2130772346;
    public static final int title = 2130772001;
    public static final int titleEnabled = 2130772068;
    /**
     * The title margins run titleMargins 2130772486, then Start 2130772487, End 2130772488, Top
     * 2130772489 and Bottom 2130772490. maxButtonHeight, declared elsewhere, follows at
     * 2130772491.
     */
    public static final int titleMarginBottom = 2130772490;
    public static final int titleMarginEnd = 2130772488;
    public static final int titleMarginStart = 2130772487;
    public static final int titleMarginTop = 2130772489;
    public static final int titleMargins = 2130772486;
    public static final int titleTextAppearance = 2130772484;
    public static final int titleTextColor = 2130772497;
    public static final int titleTextStyle = 2130772005;
    public static final int toolbarId = 2130772065;
    public static final int toolbarNavigationButtonStyle = 2130772433;
    public static final int toolbarStyle = 2130772432;
    public static final int track = 2130772345;
    public static final int track_drag_sort = 2130772099;
    public static final int triangle_height = 2130772079;
    public static final int triangle_offset = 2130772080;
    public static final int triangle_width = 2130772078;
    public static final int trimLength = 2130772128;
    /**
     * The map UI names take 2130772149 (uiCompass) to 2130772154 (uiZoomGestures), then
     * useViewLifecycle 2130772155 and zOrderOnTop 2130772156. uiMapToolbar lands later at
     * 2130772157, so it is not next to the other ui names in value.
     */
    public static final int uiCompass = 2130772149;
    public static final int uiMapToolbar = 2130772157;
    public static final int uiRotateGestures = 2130772150;
    public static final int uiScrollGestures = 2130772151;
    public static final int uiTiltGestures = 2130772152;
    public static final int uiZoomControls = 2130772153;
    public static final int uiZoomGestures = 2130772154;
    public static final int useViewLifecycle = 2130772155;
    public static final int use_default_controller = 2130772111;
    public static final int voiceIcon = 2130772210;
    /**
     * The window names take ten consecutive values: windowActionBar 2130772376, windowNoTitle
     * 2130772377, the two overlays 2130772378 and 2130772379, the four fixed sizes 2130772380 to
     * 2130772383, and the two minimum widths 2130772384 and 2130772385. actionBarTabStyle follows
     * at 2130772386.
     */
    public static final int windowActionBar = 2130772376;
    public static final int windowActionBarOverlay = 2130772378;
    public static final int windowActionModeOverlay = 2130772379;
    public static final int windowFixedHeightMajor = 2130772383;
    public static final int windowFixedHeightMinor = 2130772381;
    public static final int windowFixedWidthMajor = 2130772380;
    public static final int windowFixedWidthMinor = 2130772382;
    public static final int windowMinWidthMajor = 2130772384;
    public static final int windowMinWidthMinor = 2130772385;
    public static final int windowNoTitle = 2130772377;
    /**
     * zOrderOnTop is listed last by name, but its value 2130772156 is near the middle of the
     * range. This is the final example that the last line of the listing does not hold the largest
     * key.
     */
    public static final int zOrderOnTop = 2130772156;
}
