/*
 * Declares Android attribute resource IDs as int constants, one per attribute name. Every value
 * starts with 0x7f01, the package and type bytes of the Android resource-ID layout, so only the
 * low 16-bit entry index tells two constants apart; 0x7f0101ad, for example, is entry 0x1ad = 429.
 * Fields are declared by name while their indices are grouped differently, so declaration order
 * says nothing about numeric order, and adjacent fields need not hold adjacent IDs. Each field is
 * a static final int literal, so its value is inlined into every reading class at compile time,
 * and callers keep an old number until they are rebuilt.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * The type byte here is 0x01, unlike the 0x04 in R$anim, so an ID from this class never equals one
 * from R$anim even when their entry indices match.
 */
public final class R$attr {
        /**
         * The 23 fields whose names start with account take every entry from 0x000 to 0x016, and
         * here numeric order matches declaration order, running from account3paStrokeColor at
         * 0x7f010000 to accountTitleLogo at 0x7f010016.
         */
        public static final int account3paStrokeColor = 0x7f010000;
        public static final int accountBackgroundColor = 0x7f010001;
        public static final int accountCacheColorHint = 0x7f010002;
        public static final int accountErrorTextColor = 0x7f010003;
        public static final int accountLabelTextColor = 0x7f010004;
        public static final int accountLoginIDLabel = 0x7f010005;
        public static final int accountLogo = 0x7f010006;
        public static final int accountLogoSmall = 0x7f010007;
        public static final int accountMiddleContainerBackground = 0x7f010008;
        public static final int accountSSOLogoAccessibilityText = 0x7f010009;
        public static final int accountSignInButtonBackground = 0x7f01000a;
        public static final int accountSignInButtonForSignInViewBackground = 0x7f01000b;
        public static final int accountSignUpButtonBackground = 0x7f01000c;
        public static final int accountSsoActionBarDivider = 0x7f01000d;
        public static final int accountSsoBannerBackground = 0x7f01000e;
        public static final int accountSsoEmailTextColor = 0x7f01000f;
        public static final int accountSsoListSelector = 0x7f010010;
        public static final int accountSsoOverflowButtonSrc = 0x7f010011;
        public static final int accountSsoTitleTextColor = 0x7f010012;
        public static final int accountSsoUserCardActiveBackground = 0x7f010013;
        public static final int accountSsoUserCardBackground = 0x7f010014;
        public static final int accountSsoUsernameTextColor = 0x7f010015;
        public static final int accountTitleLogo = 0x7f010016;
        /**
         * From here on, values stop following the list. actionBarDivider is 0x7f0101ad and
         * actionBarItemBackground is 0x7f0101ae, yet actionBarPopupTheme on the next line is the
         * smaller 0x7f0101a7, so never step from one field to the next by adding one.
         */
        public static final int actionBarDivider = 0x7f0101ad;
        public static final int actionBarItemBackground = 0x7f0101ae;
        public static final int actionBarPopupTheme = 0x7f0101a7;
        public static final int actionBarSize = 0x7f0101ac;
        public static final int actionBarSplitStyle = 0x7f0101a9;
        public static final int actionBarStyle = 0x7f0101a8;
        public static final int actionBarTabBarStyle = 0x7f0101a3;
        public static final int actionBarTabStyle = 0x7f0101a2;
        public static final int actionBarTabTextStyle = 0x7f0101a4;
        public static final int actionBarTheme = 0x7f0101aa;
        public static final int actionBarWidgetTheme = 0x7f0101ab;
        public static final int actionButtonStyle = 0x7f0101c7;
        public static final int actionDropDownStyle = 0x7f0101c3;
        /**
         * actionLayout 0x0c1, actionViewClass 0x0c2 and actionProviderClass 0x0c3 sit far below
         * the 0x1a2 to 0x1c7 range used by the surrounding action fields, so sharing a name prefix
         * does not mean sharing a numeric range.
         */
        public static final int actionLayout = 0x7f0100c1;
        public static final int actionMenuTextAppearance = 0x7f0101af;
        public static final int actionMenuTextColor = 0x7f0101b0;
        public static final int actionModeBackground = 0x7f0101b3;
        public static final int actionModeCloseButtonStyle = 0x7f0101b2;
        public static final int actionModeCloseDrawable = 0x7f0101b5;
        public static final int actionModeCopyDrawable = 0x7f0101b7;
        public static final int actionModeCutDrawable = 0x7f0101b6;
        public static final int actionModeFindDrawable = 0x7f0101bb;
        public static final int actionModePasteDrawable = 0x7f0101b8;
        public static final int actionModePopupWindowStyle = 0x7f0101bd;
        public static final int actionModeSelectAllDrawable = 0x7f0101b9;
        public static final int actionModeShareDrawable = 0x7f0101ba;
        public static final int actionModeSplitBackground = 0x7f0101b4;
        public static final int actionModeStyle = 0x7f0101b1;
        public static final int actionModeWebSearchDrawable = 0x7f0101bc;
        public static final int actionOverflowButtonStyle = 0x7f0101a5;
        public static final int actionOverflowMenuStyle = 0x7f0101a6;
        public static final int actionProviderClass = 0x7f0100c3;
        public static final int actionViewClass = 0x7f0100c2;
        public static final int activityChooserViewStyle = 0x7f0101cf;
        /**
         * adSize, adSizes and adUnitId take consecutive entries 0x03d to 0x03f. adSize and adSizes
         * are separate IDs despite the one-letter difference, so passing one where the other is
         * expected reads a different attribute.
         */
        public static final int adSize = 0x7f01003d;
        public static final int adSizes = 0x7f01003e;
        public static final int adUnitId = 0x7f01003f;
        /**
         * The four alertDialog fields are numbered Style 0x1f1, ButtonGroupStyle 0x1f2,
         * CenterButtons 0x1f3 and Theme 0x1f4, which is not the order in which they are declared.
         */
        public static final int alertDialogButtonGroupStyle = 0x7f0101f2;
        public static final int alertDialogCenterButtons = 0x7f0101f3;
        public static final int alertDialogStyle = 0x7f0101f1;
        public static final int alertDialogTheme = 0x7f0101f4;
        public static final int ambientEnabled = 0x7f0100be;
        public static final int autoCompleteTextViewStyle = 0x7f0101f9;
        /**
         * background 0x02a, backgroundStacked 0x02b and backgroundSplit 0x02c are numbered in that
         * order, although backgroundSplit is declared before backgroundStacked. backgroundTint and
         * backgroundTintMode sit far away, at 0x218 and 0x219.
         */
        public static final int background = 0x7f01002a;
        public static final int backgroundSplit = 0x7f01002c;
        public static final int backgroundStacked = 0x7f01002b;
        public static final int backgroundTint = 0x7f010218;
        public static final int backgroundTintMode = 0x7f010219;
        /**
         * bezelWidth 0x7f010113 and rightBezelWidth 0x7f01011f are distinct IDs, and the same
         * holds for the other pairs that differ only by the right prefix, such as closePolicy
         * 0x116 and rightClosePolicy 0x122, so reading one never returns the value set for the
         * other.
         */
        public static final int bezelWidth = 0x7f010113;
        public static final int borderlessButtonStyle = 0x7f0101cc;
        public static final int buttonBarButtonStyle = 0x7f0101c9;
        public static final int buttonBarNegativeButtonStyle = 0x7f0101f7;
        public static final int buttonBarNeutralButtonStyle = 0x7f0101f8;
        public static final int buttonBarPositiveButtonStyle = 0x7f0101f6;
        public static final int buttonBarStyle = 0x7f0101c8;
        /**
         * buttonPanelSideLayout 0x040 starts a consecutive run with listLayout 0x041,
         * multiChoiceItemLayout 0x042, singleChoiceItemLayout 0x043 and listItemLayout 0x044.
         */
        public static final int buttonPanelSideLayout = 0x7f010040;
        public static final int buttonStyle = 0x7f0101fa;
        public static final int buttonStyleSmall = 0x7f0101fb;
        /**
         * The five camera fields take consecutive entries 0x0af to 0x0b3, directly after mapType
         * at 0x0ae. The ui fields continue at 0x0b5 to 0x0ba, while uiMapToolbar lies outside that
         * run at 0x0bd.
         */
        public static final int cameraBearing = 0x7f0100af;
        public static final int cameraTargetLat = 0x7f0100b0;
        public static final int cameraTargetLng = 0x7f0100b1;
        public static final int cameraTilt = 0x7f0100b2;
        public static final int cameraZoom = 0x7f0100b3;
        public static final int checkboxStyle = 0x7f0101fc;
        public static final int checkedTextViewStyle = 0x7f0101fd;
        /**
         * circleCrop 0x0ad directly follows imageAspectRatioAdjust 0x0ab and imageAspectRatio
         * 0x0ac in numeric order, even though their declarations are far apart in the list.
         */
        public static final int circleCrop = 0x7f0100ad;
        /**
         * Eighteen snake_case fields, among them click_remove_id, collapsed_height, drag_enabled
         * and remove_mode, fill every entry from 0x07e to 0x08f as one block, although their
         * declarations are scattered through the list by name.
         */
        public static final int click_remove_id = 0x7f01008e;
        public static final int closeIcon = 0x7f0100ee;
        public static final int closeItemLayout = 0x7f01003a;
        public static final int closePolicy = 0x7f010116;
        public static final int collapseContentDescription = 0x7f01020d;
        public static final int collapseIcon = 0x7f01020c;
        public static final int collapsed_height = 0x7f01007e;
        /**
         * color 0x090, spinBars 0x091, drawableSize 0x092 and gapBetweenBars 0x093 run
         * consecutively right after the snake_case block, while thickness sits apart at 0x097.
         */
        public static final int color = 0x7f010090;
        public static final int colorAccent = 0x7f0101ea;
        public static final int colorButtonNormal = 0x7f0101ee;
        public static final int colorControlActivated = 0x7f0101ec;
        public static final int colorControlHighlight = 0x7f0101ed;
        public static final int colorControlNormal = 0x7f0101eb;
        public static final int colorPrimary = 0x7f0101e8;
        public static final int colorPrimaryDark = 0x7f0101e9;
        public static final int colorSwitchThumbNormal = 0x7f0101ef;
        public static final int commitIcon = 0x7f0100f3;
        /**
         * The four contentInset fields are numbered Start 0x034, End 0x035, Left 0x036 and Right
         * 0x037, which is not the End, Left, Right, Start order in which they are declared.
         */
        public static final int contentInsetEnd = 0x7f010035;
        public static final int contentInsetLeft = 0x7f010036;
        public static final int contentInsetRight = 0x7f010037;
        public static final int contentInsetStart = 0x7f010034;
        public static final int customNavigationLayout = 0x7f01002d;
        public static final int defaultQueryHint = 0x7f0100ed;
        public static final int dialogPreferredPadding = 0x7f0101c1;
        public static final int dialogTheme = 0x7f0101c0;
        public static final int displayOptions = 0x7f010023;
        public static final int divider = 0x7f010029;
        public static final int dividerHorizontal = 0x7f0101ce;
        public static final int dividerPadding = 0x7f0100aa;
        public static final int dividerVertical = 0x7f0101cd;
        public static final int drag_enabled = 0x7f010088;
        public static final int drag_handle_id = 0x7f01008c;
        public static final int drag_scroll_start = 0x7f01007f;
        public static final int drag_start_mode = 0x7f01008b;
        public static final int drawableSize = 0x7f010092;
        public static final int drawerArrowStyle = 0x7f010017;
        public static final int dropDownListViewStyle = 0x7f0101e0;
        /**
         * dropShadow 0x10e lies inside a run from sidebarWidthMode 0x10b to rightClosePolicy 0x122
         * in which every value is used. No right-prefixed field appears before 0x117, and from
         * 0x117 on, every field is right-prefixed.
         */
        public static final int dropShadow = 0x7f01010e;
        public static final int drop_animation_duration = 0x7f010087;
        public static final int dropdownListPreferredItemHeight = 0x7f0101c4;
        public static final int editTextBackground = 0x7f0101d5;
        public static final int editTextColor = 0x7f0101d4;
        public static final int editTextStyle = 0x7f0101fe;
        public static final int elevation = 0x7f010038;
        public static final int expandActivityOverflowButtonDrawable = 0x7f01003c;
        public static final int externalRouteEnabledDrawable = 0x7f0100bf;
        public static final int fling_handle_id = 0x7f01008d;
        public static final int float_alpha = 0x7f010084;
        public static final int float_background_color = 0x7f010081;
        public static final int fullOpenAnimationDuration = 0x7f010114;
        public static final int gapBetweenBars = 0x7f010093;
        public static final int goIcon = 0x7f0100ef;
        /**
         * height 0x018 and isLightTheme 0x019 come right after drawerArrowStyle 0x017, which is
         * the first entry past the account block.
         */
        public static final int height = 0x7f010018;
        public static final int hideOnContentScroll = 0x7f010033;
        public static final int homeAsUpIndicator = 0x7f0101c6;
        public static final int homeLayout = 0x7f01002e;
        public static final int icon = 0x7f010027;
        public static final int iconifiedByDefault = 0x7f0100eb;
        public static final int imageAspectRatio = 0x7f0100ac;
        public static final int imageAspectRatioAdjust = 0x7f0100ab;
        public static final int indeterminateProgressStyle = 0x7f010030;
        public static final int initialActivityCount = 0x7f01003b;
        public static final int isLightTheme = 0x7f010019;
        public static final int itemPadding = 0x7f010032;
        /**
         * layout 0x0ea opens a consecutive run to submitBackground 0x0f6. The run holds
         * iconifiedByDefault, queryHint, defaultQueryHint, the icon fields from closeIcon to
         * commitIcon, suggestionRowLayout and queryBackground.
         */
        public static final int layout = 0x7f0100ea;
        /**
         * layoutManager 0x0df, spanCount 0x0e0, reverseLayout 0x0e1 and stackFromEnd 0x0e2 are
         * consecutive, and robotoStyle follows at 0x0e3.
         */
        public static final int layoutManager = 0x7f0100df;
        public static final int listChoiceBackgroundIndicator = 0x7f0101e7;
        public static final int listDividerAlertDialog = 0x7f0101c2;
        public static final int listItemLayout = 0x7f010044;
        public static final int listLayout = 0x7f010041;
        public static final int listPopupWindowStyle = 0x7f0101e1;
        public static final int listPreferredItemHeight = 0x7f0101db;
        public static final int listPreferredItemHeightLarge = 0x7f0101dd;
        public static final int listPreferredItemHeightSmall = 0x7f0101dc;
        public static final int listPreferredItemPaddingLeft = 0x7f0101de;
        public static final int listPreferredItemPaddingRight = 0x7f0101df;
        public static final int liteMode = 0x7f0100b4;
        public static final int logo = 0x7f010028;
        public static final int mapType = 0x7f0100ae;
        public static final int maxButtonHeight = 0x7f01020b;
        public static final int max_drag_scroll_speed = 0x7f010080;
        public static final int measureWithLargestChild = 0x7f0100a8;
        /**
         * The seven mediaRoute fields hold consecutive entries 0x01a to 0x020, directly before
         * title at 0x021, while externalRouteEnabledDrawable lies elsewhere at 0x0bf.
         */
        public static final int mediaRouteButtonStyle = 0x7f01001a;
        public static final int mediaRouteConnectingDrawable = 0x7f01001b;
        public static final int mediaRouteOffDrawable = 0x7f01001c;
        public static final int mediaRouteOnDrawable = 0x7f01001d;
        public static final int mediaRoutePauseDrawable = 0x7f01001e;
        public static final int mediaRoutePlayDrawable = 0x7f01001f;
        public static final int mediaRouteSettingsDrawable = 0x7f010020;
        /**
         * minTextSize at 0x168 directly follows the last sidebar entry, sidebarFooterRobotoStyle
         * at 0x167.
         */
        public static final int minTextSize = 0x7f010168;
        public static final int multiChoiceItemLayout = 0x7f010042;
        public static final int navigationContentDescription = 0x7f01020f;
        public static final int navigationIcon = 0x7f01020e;
        public static final int navigationMode = 0x7f010022;
        /**
         * overlapAnchor 0x0ce and state_above_anchor 0x0cf are adjacent numbers, although one name
         * is camelCase and the other snake_case.
         */
        public static final int overlapAnchor = 0x7f0100ce;
        /**
         * paddingEnd 0x216 is one above paddingStart 0x215, though it is declared first. theme
         * 0x217, backgroundTint 0x218 and backgroundTintMode 0x219 continue the same run.
         */
        public static final int paddingEnd = 0x7f010216;
        public static final int paddingStart = 0x7f010215;
        public static final int panelBackground = 0x7f0101e4;
        public static final int panelMenuListTheme = 0x7f0101e6;
        public static final int panelMenuListWidth = 0x7f0101e5;
        public static final int partialOpenEnabled = 0x7f010115;
        public static final int popupMenuStyle = 0x7f0101d2;
        public static final int popupTheme = 0x7f010039;
        public static final int popupWindowStyle = 0x7f0101d3;
        public static final int preserveIconSpacing = 0x7f0100c4;
        public static final int progressBarPadding = 0x7f010031;
        public static final int progressBarStyle = 0x7f01002f;
        public static final int queryBackground = 0x7f0100f5;
        public static final int queryHint = 0x7f0100ec;
        public static final int radioButtonStyle = 0x7f0101ff;
        public static final int ratingBarStyle = 0x7f010200;
        public static final int remove_animation_duration = 0x7f010086;
        public static final int remove_enabled = 0x7f01008a;
        public static final int remove_mode = 0x7f010082;
        public static final int reverseLayout = 0x7f0100e1;
        public static final int rightBezelWidth = 0x7f01011f;
        public static final int rightClosePolicy = 0x7f010122;
        public static final int rightDropShadow = 0x7f01011b;
        public static final int rightFullOpenAnimationDuration = 0x7f010120;
        public static final int rightMenuEnabled = 0x7f010117;
        public static final int rightPartialOpenEnabled = 0x7f010121;
        public static final int rightShadowWidth = 0x7f01011c;
        public static final int rightSwipeEnabled = 0x7f01011d;
        public static final int rightSwipeMode = 0x7f01011e;
        public static final int rightWidth = 0x7f010119;
        public static final int rightWidthMode = 0x7f010118;
        public static final int rightWidthPercent = 0x7f01011a;
        public static final int robotoStyle = 0x7f0100e3;
        public static final int searchHintIcon = 0x7f0100f1;
        public static final int searchIcon = 0x7f0100f0;
        public static final int searchViewStyle = 0x7f0101da;
        public static final int selectableItemBackground = 0x7f0101ca;
        public static final int selectableItemBackgroundBorderless = 0x7f0101cb;
        public static final int shadowWidth = 0x7f01010f;
        /**
         * The twenty sharing-prefixed fields fill every entry from sharingTextSize 0x0f7 to 0x10a.
         * Their numeric order differs from their name order: sharingDialogBackground is 0x101,
         * while sharingItemBackground, declared after it, is the smaller 0x0fc.
         */
        public static final int sharingDialogBackground = 0x7f010101;
        public static final int sharingDisLikeProviderIcon = 0x7f010106;
        public static final int sharingItemBackground = 0x7f0100fc;
        public static final int sharingItemRobotoStyle = 0x7f010109;
        public static final int sharingItemTextColor = 0x7f0100fd;
        public static final int sharingLikeProviderIcon = 0x7f010105;
        public static final int sharingListViewBackground = 0x7f0100fa;
        public static final int sharingListViewDivider = 0x7f0100fe;
        public static final int sharingListViewSelector = 0x7f0100fb;
        public static final int sharingSaveProviderIcon = 0x7f010107;
        public static final int sharingServiceProviderBackground = 0x7f0100ff;
        public static final int sharingServiceProviderDividerColor = 0x7f010100;
        public static final int sharingServiceProviderRobotoStyle = 0x7f01010a;
        public static final int sharingTextColor = 0x7f0100f8;
        public static final int sharingTextColorHighlight = 0x7f0100f9;
        public static final int sharingTextSize = 0x7f0100f7;
        public static final int sharingTitleBackground = 0x7f010102;
        public static final int sharingTitleDropShadow = 0x7f010104;
        public static final int sharingTitleRobotoStyle = 0x7f010108;
        public static final int sharingTitleTextColor = 0x7f010103;
        public static final int showAsAction = 0x7f0100c0;
        public static final int showDividers = 0x7f0100a9;
        public static final int showText = 0x7f01017f;
        /**
         * Apart from sidebarWidthMode, sidebarWidth and sidebarWidthPercent at 0x10b to 0x10d, the
         * sidebar-prefixed fields occupy every entry from sidebarTextSize 0x123 to
         * sidebarFooterRobotoStyle 0x167, 69 IDs in all, and no other field uses that range.
         */
        public static final int sidebarAccessoryAllCaps = 0x7f01013a;
        public static final int sidebarAccessoryBackground = 0x7f010139;
        public static final int sidebarAccessoryInstallAppIcon = 0x7f01013b;
        /**
         * The seven sidebar RobotoStyle fields are consecutive, from sidebarItemRobotoStyle 0x161
         * to sidebarFooterRobotoStyle 0x167. sidebarAccessoryRobotoStyle, declared first among
         * them, is 0x163 in the middle of that run.
         */
        public static final int sidebarAccessoryRobotoStyle = 0x7f010163;
        public static final int sidebarAccessoryTextColor = 0x7f01015a;
        public static final int sidebarBackButton = 0x7f010145;
        public static final int sidebarBadgeAllCaps = 0x7f010138;
        public static final int sidebarBadgeBackground = 0x7f010137;
        public static final int sidebarBadgeRobotoStyle = 0x7f010164;
        public static final int sidebarBadgeTextColor = 0x7f010159;
        public static final int sidebarBrowserBackNavButton = 0x7f01014d;
        public static final int sidebarBrowserForwardNavButton = 0x7f01014e;
        public static final int sidebarBrowserSidebarButton = 0x7f01014c;
        public static final int sidebarCollapseAccessoryIcon = 0x7f01014b;
        public static final int sidebarDragNDropIcon = 0x7f01015f;
        public static final int sidebarEditModeIcon = 0x7f01015e;
        public static final int sidebarEditModeTheme = 0x7f01015c;
        public static final int sidebarEditModeUpIndicator = 0x7f01015d;
        public static final int sidebarExpandAccessoryIcon = 0x7f01014a;
        public static final int sidebarFooterBackground = 0x7f01012f;
        public static final int sidebarFooterLogo = 0x7f010144;
        public static final int sidebarFooterRobotoStyle = 0x7f010167;
        public static final int sidebarFooterTextColor = 0x7f01015b;
        public static final int sidebarHeaderBackground = 0x7f01012d;
        public static final int sidebarHeaderBackgroundNoSeparator = 0x7f01012e;
        public static final int sidebarHeaderRobotoStyle = 0x7f010162;
        public static final int sidebarHeaderTextColor = 0x7f010158;
        public static final int sidebarHelpIcon = 0x7f01013d;
        public static final int sidebarIdentityBackground = 0x7f010132;
        public static final int sidebarIdentityDropdown = 0x7f010135;
        public static final int sidebarIdentityIconBackground = 0x7f010133;
        public static final int sidebarIdentityPopupBackground = 0x7f010134;
        public static final int sidebarIdentityPopupDimmer = 0x7f010156;
        public static final int sidebarIdentityPopupManage = 0x7f010154;
        public static final int sidebarIdentityPopupRobotoStyle = 0x7f010166;
        public static final int sidebarIdentityPopupSignOut = 0x7f010155;
        public static final int sidebarIdentityPopupSubtitleTextColor = 0x7f010153;
        public static final int sidebarIdentityPopupTextColor = 0x7f010152;
        public static final int sidebarIdentityRobotoStyle = 0x7f010165;
        public static final int sidebarIdentitySignedIn = 0x7f010130;
        public static final int sidebarIdentitySignedOut = 0x7f010131;
        public static final int sidebarIdentitySubtitleTextColor = 0x7f010151;
        public static final int sidebarIdentityTextColor = 0x7f010150;
        public static final int sidebarItemBackground = 0x7f010129;
        public static final int sidebarItemBackgroundNoSeparator = 0x7f01012a;
        public static final int sidebarItemExpandedBackground = 0x7f01012b;
        public static final int sidebarItemRobotoStyle = 0x7f010161;
        public static final int sidebarItemSeparator = 0x7f01012c;
        public static final int sidebarItemShowIcon = 0x7f01014f;
        public static final int sidebarItemTextColor = 0x7f010157;
        public static final int sidebarListViewBackground = 0x7f010126;
        public static final int sidebarListViewOverlayTop = 0x7f010128;
        public static final int sidebarListViewSelector = 0x7f010127;
        public static final int sidebarMoreAppsIcon = 0x7f010142;
        public static final int sidebarMoreSitesIcon = 0x7f010143;
        public static final int sidebarRateIcon = 0x7f010140;
        public static final int sidebarSearchIcon = 0x7f010136;
        public static final int sidebarSendFeedbackIcon = 0x7f01013e;
        public static final int sidebarSettingsIcon = 0x7f01013c;
        public static final int sidebarShareIcon = 0x7f01013f;
        public static final int sidebarShareTheme = 0x7f010160;
        public static final int sidebarSubNavAccessoryIcon = 0x7f010149;
        public static final int sidebarSubNavHeaderBackground = 0x7f010147;
        public static final int sidebarSubNavItemBackground = 0x7f010146;
        public static final int sidebarSubNavListViewBackground = 0x7f010148;
        public static final int sidebarSystemStatusIcon = 0x7f010141;
        public static final int sidebarTextColor = 0x7f010124;
        public static final int sidebarTextColorHighlight = 0x7f010125;
        public static final int sidebarTextSize = 0x7f010123;
        /**
         * sidebarWidth 0x10c sits between sidebarWidthMode 0x10b and sidebarWidthPercent 0x10d,
         * outside the main sidebar run, while rightWidthMode, rightWidth and rightWidthPercent use
         * 0x118, 0x119 and 0x11a in the same order.
         */
        public static final int sidebarWidth = 0x7f01010c;
        public static final int sidebarWidthMode = 0x7f01010b;
        public static final int sidebarWidthPercent = 0x7f01010d;
        public static final int singleChoiceItemLayout = 0x7f010043;
        /**
         * slide 0x112 has no right-prefixed field beside it, unlike its neighbours swipeMode 0x111
         * and bezelWidth 0x113. It is also a different ID from slide_shuffle_speed 0x085, which is
         * declared just after it.
         */
        public static final int slide = 0x7f010112;
        public static final int slide_shuffle_speed = 0x7f010085;
        public static final int sort_enabled = 0x7f010089;
        public static final int spanCount = 0x7f0100e0;
        public static final int spinBars = 0x7f010091;
        public static final int spinnerDropDownItemStyle = 0x7f0101c5;
        public static final int spinnerStyle = 0x7f010202;
        public static final int splitTrack = 0x7f01017e;
        public static final int stackFromEnd = 0x7f0100e2;
        public static final int state_above_anchor = 0x7f0100cf;
        public static final int submitBackground = 0x7f0100f6;
        public static final int subtitle = 0x7f010024;
        public static final int subtitleTextAppearance = 0x7f010205;
        public static final int subtitleTextStyle = 0x7f010026;
        public static final int suggestionRowLayout = 0x7f0100f4;
        public static final int swipeEnabled = 0x7f010110;
        public static final int swipeMode = 0x7f010111;
        /**
         * track 0x179 opens a consecutive run through thumbTextPadding, switchTextAppearance,
         * switchMinWidth, switchPadding and splitTrack to showText at 0x17f, while switchStyle is
         * separate at 0x203.
         */
        public static final int switchMinWidth = 0x7f01017c;
        public static final int switchPadding = 0x7f01017d;
        public static final int switchStyle = 0x7f010203;
        public static final int switchTextAppearance = 0x7f01017b;
        /**
         * textAllCaps 0x048 is a separate ID from sidebarBadgeAllCaps 0x138 and
         * sidebarAccessoryAllCaps 0x13a, so a value supplied under one is not returned by a lookup
         * of the others.
         */
        public static final int textAllCaps = 0x7f010048;
        public static final int textAppearanceLargePopupMenu = 0x7f0101be;
        public static final int textAppearanceListItem = 0x7f0101e2;
        public static final int textAppearanceListItemSmall = 0x7f0101e3;
        public static final int textAppearanceSearchResultSubtitle = 0x7f0101d8;
        public static final int textAppearanceSearchResultTitle = 0x7f0101d7;
        public static final int textAppearanceSmallPopupMenu = 0x7f0101bf;
        public static final int textColorAlertDialogListItem = 0x7f0101f5;
        public static final int textColorSearchUrl = 0x7f0101d9;
        public static final int theme = 0x7f010217;
        public static final int thickness = 0x7f010097;
        public static final int thumbTextPadding = 0x7f01017a;
        /**
         * title 0x021 opens a run through subtitle, icon, logo, divider, background and more, up
         * to expandActivityOverflowButtonDrawable 0x03c. So title and titleTextStyle 0x025 sit
         * close together, while titleTextAppearance is far off at 0x204.
         */
        public static final int title = 0x7f010021;
        /**
         * The margin fields are numbered titleMargins 0x206, Start 0x207, End 0x208, Top 0x209 and
         * Bottom 0x20a, unlike the Bottom, End, Start, Top order in which they are declared.
         * maxButtonHeight and the collapse and navigation fields follow through 0x20f.
         */
        public static final int titleMarginBottom = 0x7f01020a;
        public static final int titleMarginEnd = 0x7f010208;
        public static final int titleMarginStart = 0x7f010207;
        public static final int titleMarginTop = 0x7f010209;
        public static final int titleMargins = 0x7f010206;
        public static final int titleTextAppearance = 0x7f010204;
        public static final int titleTextStyle = 0x7f010025;
        public static final int toolbarNavigationButtonStyle = 0x7f0101d1;
        public static final int toolbarStyle = 0x7f0101d0;
        public static final int track = 0x7f010179;
        public static final int track_drag_sort = 0x7f010083;
        public static final int uiCompass = 0x7f0100b5;
        public static final int uiMapToolbar = 0x7f0100bd;
        public static final int uiRotateGestures = 0x7f0100b6;
        public static final int uiScrollGestures = 0x7f0100b7;
        public static final int uiTiltGestures = 0x7f0100b8;
        public static final int uiZoomControls = 0x7f0100b9;
        public static final int uiZoomGestures = 0x7f0100ba;
        public static final int useViewLifecycle = 0x7f0100bb;
        public static final int use_default_controller = 0x7f01008f;
        public static final int voiceIcon = 0x7f0100f2;
        /**
         * The ten window fields fill 0x198 to 0x1a1. windowNoTitle 0x199 falls numerically between
         * windowActionBar and windowActionBarOverlay, and the fixed-size four run WidthMajor
         * 0x19c, HeightMinor 0x19d, WidthMinor 0x19e and HeightMajor 0x19f.
         */
        public static final int windowActionBar = 0x7f010198;
        public static final int windowActionBarOverlay = 0x7f01019a;
        public static final int windowActionModeOverlay = 0x7f01019b;
        public static final int windowFixedHeightMajor = 0x7f01019f;
        public static final int windowFixedHeightMinor = 0x7f01019d;
        public static final int windowFixedWidthMajor = 0x7f01019c;
        public static final int windowFixedWidthMinor = 0x7f01019e;
        public static final int windowMinWidthMajor = 0x7f0101a0;
        public static final int windowMinWidthMinor = 0x7f0101a1;
        public static final int windowNoTitle = 0x7f010199;
        /**
         * zOrderOnTop 0x0bc is declared last but does not hold the largest value;
         * backgroundTintMode, for one, is 0x219.
         */
        public static final int zOrderOnTop = 0x7f0100bc;
    }
