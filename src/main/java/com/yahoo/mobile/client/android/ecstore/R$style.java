/*
 * Maps style names to int identifiers. Each public static final int field names one style or theme
 * resource, including names that match styles of the AppCompat, design and MediaRouter support
 * libraries, and its value is the number that Android resource APIs take wherever a style or theme
 * id is expected. There are no methods and no mutable state, so callers only read fields and there
 * is no call order to respect. Each field is a constant initialized with a literal, so every read
 * resolves to the number itself. That lets the values serve as switch case labels, but it also
 * ties callers to the values they were compiled against.
 */
package com.yahoo.mobile.client.android.ecstore;

/**
 * Declared final with no declared constructor, so it cannot be subclassed but still gets Java's
 * implicit public no-argument constructor; an instance would carry nothing, since every member is
 * static. Code reads the constants as R$style.Name, and because $ is a legal identifier character
 * in Java, the class name must be written exactly as it stands, in imports as well.
 */
public final class R$style
{
  /**
   * Each constant here is a constant variable in the Java sense: a static final primitive
   * initialized with a literal. Java substitutes the literal at every use, so a class that reads
   * AccountSnackbarText holds 2131492875 directly. If this value changed and that class were not
   * recompiled, it would keep passing 2131492875, so rebuild every reader together with this class
   * whenever values change.
   */
  public static final int AccountSnackbarText = 2131492875;
  /**
   * Related names do not imply related values. AlertDialog_AppCompat is 2131493070 while
   * Base_AlertDialog_AppCompat is 2131493074, and Theme_AppCompat is 2131493215 while
   * Base_Theme_AppCompat is 2131493023. Neither the gap of 4 nor the gap of 192 carries over to
   * other pairs, so code must name the field it wants instead of adding an offset to another id.
   */
  public static final int AlertDialog_AppCompat = 2131493070;
  public static final int AlertDialog_AppCompat_Light = 2131493071;
  public static final int Animation_AppCompat_Dialog = 2131493072;
  public static final int Animation_AppCompat_DropDownUp = 2131493073;
  /**
   * AppBaseTheme (2131492925) and AppTheme (2131492926) happen to be one apart, but that closeness
   * is not a rule this class keeps; the AlertDialog pairs above show names differing by a prefix
   * sitting 4 apart instead, so treat each value as opaque.
   */
  public static final int AppBaseTheme = 2131492925;
  public static final int AppTheme = 2131492926;
  public static final int Base_AlertDialog_AppCompat = 2131493074;
  public static final int Base_AlertDialog_AppCompat_Light = 2131493075;
  public static final int Base_Animation_AppCompat_Dialog = 2131493076;
  public static final int Base_Animation_AppCompat_DropDownUp = 2131493077;
  /**
   * Position in the listing does not follow value order.
   * Base_DialogWindowTitleBackground_AppCompat holds 2131493079 yet sits above
   * Base_DialogWindowTitle_AppCompat, which holds 2131493078, because 'B' (66) sorts before '_'
   * (95) and so the longer name comes first. Do not infer a value from a neighbour's value or from
   * where a new entry would fall.
   */
  public static final int Base_DialogWindowTitleBackground_AppCompat = 2131493079;
  public static final int Base_DialogWindowTitle_AppCompat = 2131493078;
  /**
   * Within the Base_TextAppearance_AppCompat run the values jump: the plain entry is 2131492990
   * and Body1 is 2131492991, but Button, two names later, is 2131492955. A table or range check
   * built on these fields must list each id it accepts rather than test that an id lies between
   * two bounds.
   */
  public static final int Base_TextAppearance_AppCompat = 2131492990;
  public static final int Base_TextAppearance_AppCompat_Body1 = 2131492991;
  public static final int Base_TextAppearance_AppCompat_Body2 = 2131492992;
  public static final int Base_TextAppearance_AppCompat_Button = 2131492955;
  public static final int Base_TextAppearance_AppCompat_Caption = 2131492993;
  public static final int Base_TextAppearance_AppCompat_Display1 = 2131492994;
  public static final int Base_TextAppearance_AppCompat_Display2 = 2131492995;
  public static final int Base_TextAppearance_AppCompat_Display3 = 2131492996;
  public static final int Base_TextAppearance_AppCompat_Display4 = 2131492997;
  public static final int Base_TextAppearance_AppCompat_Headline = 2131492998;
  /**
   * Base_TextAppearance_AppCompat_Inverse, at 2131492927, is like every value in this class a
   * positive ten-digit number beginning 21314, and no field equals 0. A 0 held where one of these
   * ids is expected therefore never compares equal to any constant here.
   */
  public static final int Base_TextAppearance_AppCompat_Inverse = 2131492927;
  public static final int Base_TextAppearance_AppCompat_Large = 2131492999;
  public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131492928;
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131493000;
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131493001;
  public static final int Base_TextAppearance_AppCompat_Medium = 2131493002;
  public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131492929;
  public static final int Base_TextAppearance_AppCompat_Menu = 2131493003;
  public static final int Base_TextAppearance_AppCompat_SearchResult = 2131493080;
  public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131493004;
  public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131493005;
  public static final int Base_TextAppearance_AppCompat_Small = 2131493006;
  public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131492930;
  public static final int Base_TextAppearance_AppCompat_Subhead = 2131493007;
  public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131492931;
  public static final int Base_TextAppearance_AppCompat_Title = 2131493008;
  public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131492932;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131493009;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131493010;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131493011;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131493012;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131493013;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131493014;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131493015;
  public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131493016;
  /**
   * Base_TextAppearance_AppCompat_Widget_Button_Inverse holds 2131493066, while the entries on
   * either side hold 2131493016 and 2131493081. A name that extends another by a suffix such as
   * _Inverse is a separate constant, and nothing here links the two at run time.
   */
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131493066;
  public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131493081;
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131493017;
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131493018;
  public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131493019;
  public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131493020;
  public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131493082;
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131493021;
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131493022;
  /**
   * The Base_ThemeOverlay_AppCompat entries (2131493091 to 2131493095) are listed before the
   * Base_Theme_AppCompat entries even though those start at the smaller 2131493023, because 'O'
   * (79) sorts ahead of '_' (95). Base_ThemeOverlay_AppCompat_Light and Base_Theme_AppCompat_Light
   * share a suffix but hold different values, 2131493095 and 2131493024.
   */
  public static final int Base_ThemeOverlay_AppCompat = 2131493091;
  public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131493092;
  public static final int Base_ThemeOverlay_AppCompat_Dark = 2131493093;
  public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131493094;
  public static final int Base_ThemeOverlay_AppCompat_Light = 2131493095;
  public static final int Base_Theme_AppCompat = 2131493023;
  public static final int Base_Theme_AppCompat_CompactMenu = 2131493083;
  public static final int Base_Theme_AppCompat_Dialog = 2131492933;
  /**
   * Name order is not consistent across groups. In this Base_Theme block DialogWhenLarge
   * (2131492922) is listed before Dialog_Alert (2131493084), while in the Theme_AppCompat block
   * further down Dialog_MinWidth comes before DialogWhenLarge. Anyone searching the listing by eye
   * or inserting a constant by hand should not assume that one ordering rule holds for every
   * block.
   */
  public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131492922;
  public static final int Base_Theme_AppCompat_Dialog_Alert = 2131493084;
  public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131493085;
  public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131493086;
  public static final int Base_Theme_AppCompat_Light = 2131493024;
  public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131493087;
  public static final int Base_Theme_AppCompat_Light_Dialog = 2131492934;
  public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131492923;
  public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131493088;
  public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131493089;
  public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131493090;
  /**
   * Names carrying a V with digits, such as Base_V11_Theme_AppCompat_Dialog here and
   * Base_V21_Theme_AppCompat and Base_V7_Theme_AppCompat below, are ordinary identifiers with
   * their own values (2131492935, 2131493025 and 2131493096). This class does not select among
   * them, so any choice between them is made by the code that reads the constants.
   */
  public static final int Base_V11_Theme_AppCompat_Dialog = 2131492935;
  public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131492936;
  public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131492951;
  public static final int Base_V12_Widget_AppCompat_EditText = 2131492952;
  public static final int Base_V21_Theme_AppCompat = 2131493025;
  public static final int Base_V21_Theme_AppCompat_Dialog = 2131493026;
  public static final int Base_V21_Theme_AppCompat_Light = 2131493027;
  public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131493028;
  public static final int Base_V22_Theme_AppCompat = 2131493064;
  public static final int Base_V22_Theme_AppCompat_Light = 2131493065;
  public static final int Base_V23_Theme_AppCompat = 2131493067;
  public static final int Base_V23_Theme_AppCompat_Light = 2131493068;
  public static final int Base_V7_Theme_AppCompat = 2131493096;
  public static final int Base_V7_Theme_AppCompat_Dialog = 2131493097;
  public static final int Base_V7_Theme_AppCompat_Light = 2131493098;
  public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131493099;
  public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131493100;
  public static final int Base_V7_Widget_AppCompat_EditText = 2131493101;
  /**
   * The Base_Widget_AppCompat_ActionBar family shows how far apart siblings can be. ActionBar,
   * ActionBar_Solid and ActionBar_TabBar are 2131493102, 2131493103 and 2131493104, but
   * ActionBar_TabText and ActionBar_TabView drop to 2131493029 and 2131493030. A contiguous
   * stretch in one place is no evidence that a whole family is contiguous.
   */
  public static final int Base_Widget_AppCompat_ActionBar = 2131493102;
  public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131493103;
  public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131493104;
  public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131493029;
  public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131493030;
  public static final int Base_Widget_AppCompat_ActionButton = 2131493031;
  public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131493032;
  public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131493033;
  public static final int Base_Widget_AppCompat_ActionMode = 2131493105;
  public static final int Base_Widget_AppCompat_ActivityChooserView = 2131493106;
  public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131492953;
  public static final int Base_Widget_AppCompat_Button = 2131493034;
  /**
   * Base_Widget_AppCompat_ButtonBar (2131493038) is listed ahead of Button_Borderless
   * (2131493035). Base_Widget_AppCompat_ButtonBar_AlertDialog (2131493108) and
   * Base_Widget_AppCompat_Button_ButtonBar_AlertDialog (2131493107) differ only by one inserted
   * segment and are different constants, so a reference to one cannot stand in for the other.
   */
  public static final int Base_Widget_AppCompat_ButtonBar = 2131493038;
  public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131493108;
  public static final int Base_Widget_AppCompat_Button_Borderless = 2131493035;
  public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131493036;
  public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131493107;
  public static final int Base_Widget_AppCompat_Button_Colored = 2131493069;
  public static final int Base_Widget_AppCompat_Button_Small = 2131493037;
  public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131493039;
  public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131493040;
  public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131493109;
  /**
   * Base_Widget_AppCompat_DrawerArrowToggle holds 2131492864, the smallest value in this class,
   * although its name falls in the middle of the alphabet. Values are not handed out in name
   * order, so sorting these ids numerically does not reproduce the listing.
   */
  public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131492864;
  public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131493110;
  public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131493041;
  public static final int Base_Widget_AppCompat_EditText = 2131492954;
  public static final int Base_Widget_AppCompat_ImageButton = 2131493042;
  public static final int Base_Widget_AppCompat_Light_ActionBar = 2131493111;
  public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131493112;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131493113;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131493043;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131493044;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131493045;
  public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131493046;
  public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131493047;
  public static final int Base_Widget_AppCompat_ListPopupWindow = 2131493048;
  public static final int Base_Widget_AppCompat_ListView = 2131493049;
  public static final int Base_Widget_AppCompat_ListView_DropDown = 2131493050;
  public static final int Base_Widget_AppCompat_ListView_Menu = 2131493051;
  public static final int Base_Widget_AppCompat_PopupMenu = 2131493052;
  public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131493053;
  public static final int Base_Widget_AppCompat_PopupWindow = 2131493114;
  /**
   * Base_Widget_AppCompat_ProgressBar and its Horizontal variant take 2131492937 and 2131492938,
   * while most Base_Widget_AppCompat names around them are above 2131493030. A prefix therefore
   * says nothing about which part of the value range an id falls in.
   */
  public static final int Base_Widget_AppCompat_ProgressBar = 2131492937;
  public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131492938;
  public static final int Base_Widget_AppCompat_RatingBar = 2131493054;
  public static final int Base_Widget_AppCompat_SearchView = 2131493115;
  public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131493116;
  public static final int Base_Widget_AppCompat_SeekBar = 2131493055;
  public static final int Base_Widget_AppCompat_Spinner = 2131493056;
  public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131492924;
  public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131493057;
  public static final int Base_Widget_AppCompat_Toolbar = 2131493117;
  public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131493058;
  /**
   * Base_Widget_Design_TabLayout (2131493118) and Widget_Design_TabLayout (2131492865, further
   * down) are 253 apart. A caller holding one cannot derive the other, and each must be named
   * explicitly wherever it is needed.
   */
  public static final int Base_Widget_Design_TabLayout = 2131493118;
  public static final int CaptureTheme = 2131493119;
  /**
   * HavHeaderTitleBaseStyle must be referenced with exactly this spelling. It is a separate
   * constant from the NavHeader fields that follow (2131493121 to 2131493124), and at 2131493120
   * it is one below the first of them. Java identifiers must match letter for letter, so a near
   * match is a compile error rather than a silent fallback.
   */
  public static final int HavHeaderTitleBaseStyle = 2131493120;
  public static final int ListSeparator = 2131492956;
  public static final int NavHeaderLeftTitleImageStyle = 2131493121;
  public static final int NavHeaderTitleHighlightedStyle = 2131493122;
  public static final int NavHeaderTitleImageStyle = 2131493123;
  public static final int NavHeaderTitleStyle = 2131493124;
  /**
   * The Platform_ entries fall into three value bands: 2131492939 to 2131492943, 2131492957 to
   * 2131492958, and 2131493059 to 2131493061. A test such as id >= Platform_AppCompat would admit
   * unrelated styles and still miss nothing in particular, so membership must be checked by name.
   */
  public static final int Platform_AppCompat = 2131492939;
  public static final int Platform_AppCompat_Light = 2131492940;
  public static final int Platform_ThemeOverlay_AppCompat = 2131493059;
  public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131493060;
  public static final int Platform_ThemeOverlay_AppCompat_Light = 2131493061;
  public static final int Platform_V11_AppCompat = 2131492941;
  public static final int Platform_V11_AppCompat_Light = 2131492942;
  public static final int Platform_V14_AppCompat = 2131492957;
  public static final int Platform_V14_AppCompat_Light = 2131492958;
  public static final int Platform_Widget_AppCompat_Spinner = 2131492943;
  /**
   * Nothing distinguishes these ints from ids of other resource kinds at compile time. A method
   * that accepts an int style id equally accepts a layout or string id, so passing something like
   * ResultButton where another kind of id is expected compiles cleanly and shows up only when the
   * code runs.
   */
  public static final int ResultButton = 2131493125;
  public static final int RightNavButtonStyle = 2131493126;
  /**
   * The fourteen RtlOverlay_ and RtlUnderlay_ fields cover exactly 2131492964 through 2131492977,
   * yet SearchView_MagIcon (2131492975) is listed before Search_DropDown (2131492970) because 'V'
   * sorts before '_'. Even inside a filled band, listing position is not value order.
   */
  public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131492964;
  public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131492965;
  public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131492966;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131492967;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131492968;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131492969;
  public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131492975;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131492970;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131492971;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131492972;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131492973;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131492974;
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131492976;
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131492977;
  public static final int SearchDropDownListView = 2131493127;
  public static final int ShareButton = 2131493128;
  public static final int SidebarEditModeAnimations = 2131493129;
  /**
   * Snackbar (2131493130), Snackbar_Text (2131493131) and Snackbar_Text_Action (2131493062) share
   * a prefix but not a band, since the last is 68 below the first. Code that handles these styles
   * has to list all three by name.
   */
  public static final int Snackbar = 2131493130;
  public static final int Snackbar_Text = 2131493131;
  public static final int Snackbar_Text_Action = 2131493062;
  /**
   * From here through TextAppearance_Sharing_ServiceItem_Label, 64 fields rise by exactly one
   * each, from 2131493132 to 2131493195. For example, TextAppearance_AppCompat_Title, 26 entries
   * down, is 2131493132 + 26 = 2131493158. That regularity is a fact about the current values, not
   * something the class enforces, so code should still name the field rather than add 26.
   */
  public static final int TextAppearance_AppCompat = 2131493132;
  public static final int TextAppearance_AppCompat_Body1 = 2131493133;
  public static final int TextAppearance_AppCompat_Body2 = 2131493134;
  public static final int TextAppearance_AppCompat_Button = 2131493135;
  public static final int TextAppearance_AppCompat_Caption = 2131493136;
  public static final int TextAppearance_AppCompat_Display1 = 2131493137;
  public static final int TextAppearance_AppCompat_Display2 = 2131493138;
  public static final int TextAppearance_AppCompat_Display3 = 2131493139;
  public static final int TextAppearance_AppCompat_Display4 = 2131493140;
  public static final int TextAppearance_AppCompat_Headline = 2131493141;
  public static final int TextAppearance_AppCompat_Inverse = 2131493142;
  public static final int TextAppearance_AppCompat_Large = 2131493143;
  public static final int TextAppearance_AppCompat_Large_Inverse = 2131493144;
  public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131493145;
  public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131493146;
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131493147;
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131493148;
  public static final int TextAppearance_AppCompat_Medium = 2131493149;
  public static final int TextAppearance_AppCompat_Medium_Inverse = 2131493150;
  public static final int TextAppearance_AppCompat_Menu = 2131493151;
  public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131493152;
  public static final int TextAppearance_AppCompat_SearchResult_Title = 2131493153;
  public static final int TextAppearance_AppCompat_Small = 2131493154;
  public static final int TextAppearance_AppCompat_Small_Inverse = 2131493155;
  public static final int TextAppearance_AppCompat_Subhead = 2131493156;
  public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131493157;
  public static final int TextAppearance_AppCompat_Title = 2131493158;
  public static final int TextAppearance_AppCompat_Title_Inverse = 2131493159;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131493160;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131493161;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131493162;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131493163;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131493164;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131493165;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131493166;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131493167;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131493168;
  public static final int TextAppearance_AppCompat_Widget_Button = 2131493169;
  public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131493170;
  public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131493171;
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131493172;
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131493173;
  public static final int TextAppearance_AppCompat_Widget_Switch = 2131493174;
  public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131493175;
  /**
   * The TextAppearance_Design_ entries continue the same one-step run (2131493176 to 2131493182),
   * so the run crosses from AppCompat-named entries into differently prefixed groups. Where one
   * group ends is visible only in the names, not in the numbers.
   */
  public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131493176;
  public static final int TextAppearance_Design_Counter = 2131493177;
  public static final int TextAppearance_Design_Counter_Overflow = 2131493178;
  public static final int TextAppearance_Design_Error = 2131493179;
  public static final int TextAppearance_Design_Hint = 2131493180;
  public static final int TextAppearance_Design_Snackbar_Message = 2131493181;
  public static final int TextAppearance_Design_Tab = 2131493182;
  public static final int TextAppearance_MiniBrowser_BackButton = 2131493183;
  public static final int TextAppearance_MiniBrowser_DoneButton = 2131493184;
  public static final int TextAppearance_MiniBrowser_ShareButton = 2131493185;
  public static final int TextAppearance_MiniBrowser_TitleText = 2131493186;
  public static final int TextAppearance_Sharing = 2131493187;
  public static final int TextAppearance_Sharing_Item = 2131493188;
  public static final int TextAppearance_Sharing_Item_Grid = 2131493189;
  public static final int TextAppearance_Sharing_Item_Grid_AppName = 2131493190;
  public static final int TextAppearance_Sharing_Item_Grid_SubTitle = 2131493191;
  public static final int TextAppearance_Sharing_Item_Grid_Title = 2131493192;
  public static final int TextAppearance_Sharing_Item_Title = 2131493193;
  public static final int TextAppearance_Sharing_ServiceItem = 2131493194;
  public static final int TextAppearance_Sharing_ServiceItem_Label = 2131493195;
  /**
   * TextAppearance_Sidebar breaks the run: it is 2131492978, far below its neighbours 2131493195
   * and 2131493196. Within the Sidebar group, Item_Accessory (2131492979) and Item_Badge
   * (2131492980) sit in that lower band, while Item_Accessory_Alt and Item_Title stay in the upper
   * one at 2131493207 and 2131493208.
   */
  public static final int TextAppearance_Sidebar = 2131492978;
  public static final int TextAppearance_Sidebar_Footer = 2131493196;
  public static final int TextAppearance_Sidebar_Footer_Copyright1stLine = 2131493197;
  public static final int TextAppearance_Sidebar_Footer_Copyright2ndLine = 2131493198;
  public static final int TextAppearance_Sidebar_Footer_Separator = 2131493199;
  public static final int TextAppearance_Sidebar_Header = 2131493200;
  public static final int TextAppearance_Sidebar_Identity = 2131493201;
  public static final int TextAppearance_Sidebar_Identity_Popup_SubTitle = 2131493202;
  public static final int TextAppearance_Sidebar_Identity_Popup_Title = 2131493203;
  public static final int TextAppearance_Sidebar_Identity_SubTitle = 2131493204;
  public static final int TextAppearance_Sidebar_Identity_Title = 2131493205;
  public static final int TextAppearance_Sidebar_Item = 2131493206;
  public static final int TextAppearance_Sidebar_Item_Accessory = 2131492979;
  public static final int TextAppearance_Sidebar_Item_Accessory_Alt = 2131493207;
  public static final int TextAppearance_Sidebar_Item_Badge = 2131492980;
  public static final int TextAppearance_Sidebar_Item_Title = 2131493208;
  /**
   * The five TextAppearance_StatusBar_EventContent fields hold 2131492959 through 2131492963 in
   * listing order. That places them just below the RtlOverlay band starting at 2131492964, so the
   * two groups touch numerically although they are far apart in the listing.
   */
  public static final int TextAppearance_StatusBar_EventContent = 2131492959;
  public static final int TextAppearance_StatusBar_EventContent_Info = 2131492960;
  public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131492961;
  public static final int TextAppearance_StatusBar_EventContent_Time = 2131492962;
  public static final int TextAppearance_StatusBar_EventContent_Title = 2131492963;
  public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131493209;
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131493210;
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131493211;
  /**
   * The five ThemeOverlay_AppCompat fields hold 2131493243 through 2131493247 and are listed
   * before Theme_Account because 'O' sorts ahead of '_'. The Theme_ fields from 2131493212 to
   * 2131493242 below are therefore numerically lower than the ThemeOverlay_ fields above them.
   */
  public static final int ThemeOverlay_AppCompat = 2131493243;
  public static final int ThemeOverlay_AppCompat_ActionBar = 2131493244;
  public static final int ThemeOverlay_AppCompat_Dark = 2131493245;
  public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131493246;
  public static final int ThemeOverlay_AppCompat_Light = 2131493247;
  /**
   * Theme_Account and Theme_Account_Dialog are not neighbours in value: 2131493212 against
   * 2131492921, a difference of 291. The two Lavender entries that follow take the next values,
   * 2131493213 and 2131493214.
   */
  public static final int Theme_Account = 2131493212;
  public static final int Theme_Account_Dialog = 2131492921;
  public static final int Theme_Account_Lavender = 2131493213;
  public static final int Theme_Account_Lavender_ATT = 2131493214;
  /**
   * The 27 fields from Theme_AppCompat through Theme_Sidebar_Dark rise by one each, from
   * 2131493215 to 2131493241, with listing order matching value order throughout. That regularity
   * ends at Theme_Sidebar_DarkBase, which drops to 2131492946.
   */
  public static final int Theme_AppCompat = 2131493215;
  public static final int Theme_AppCompat_CompactMenu = 2131493216;
  public static final int Theme_AppCompat_Dialog = 2131493217;
  public static final int Theme_AppCompat_Dialog_Alert = 2131493218;
  public static final int Theme_AppCompat_Dialog_MinWidth = 2131493219;
  public static final int Theme_AppCompat_DialogWhenLarge = 2131493220;
  public static final int Theme_AppCompat_Light = 2131493221;
  public static final int Theme_AppCompat_Light_DarkActionBar = 2131493222;
  public static final int Theme_AppCompat_Light_Dialog = 2131493223;
  public static final int Theme_AppCompat_Light_Dialog_Alert = 2131493224;
  public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131493225;
  public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131493226;
  public static final int Theme_AppCompat_Light_NoActionBar = 2131493227;
  public static final int Theme_AppCompat_NoActionBar = 2131493228;
  public static final int Theme_ECStore = 2131493229;
  public static final int Theme_ECStoreSplash = 2131493230;
  public static final int Theme_ECStoreSplashXMas = 2131493231;
  public static final int Theme_IAPTheme = 2131493232;
  public static final int Theme_MediaRouter = 2131493233;
  public static final int Theme_MediaRouter_Light = 2131493234;
  public static final int Theme_Sharing_Dark = 2131493235;
  public static final int Theme_Sharing_DarkBase = 2131493236;
  public static final int Theme_Sharing_Grid_Dark = 2131493237;
  public static final int Theme_Sharing_Grid_Light = 2131493238;
  public static final int Theme_Sharing_Light = 2131493239;
  public static final int Theme_Sharing_LightBase = 2131493240;
  public static final int Theme_Sidebar_Dark = 2131493241;
  /**
   * Theme_Sidebar_DarkBase (2131492946) and the Dark_ActionBarOverlay and Dark_EditMode entries
   * after it (2131492944, 2131492945) are in the low band, while Theme_Sidebar_Dark and
   * Theme_Sidebar_Light are in the upper one. The Light base and its variants mirror this at
   * 2131492947 to 2131492950, and in both trios the Base name is listed first yet holds the
   * highest value.
   */
  public static final int Theme_Sidebar_DarkBase = 2131492946;
  public static final int Theme_Sidebar_Dark_ActionBarOverlay = 2131492944;
  public static final int Theme_Sidebar_Dark_EditMode = 2131492945;
  public static final int Theme_Sidebar_Light = 2131493242;
  public static final int Theme_Sidebar_LightBase = 2131492950;
  public static final int Theme_Sidebar_Light_ActionBarOverlay = 2131492947;
  public static final int Theme_Sidebar_Light_DarkActionBar_EditMode = 2131492948;
  public static final int Theme_Sidebar_Light_EditMode = 2131492949;
  /**
   * Widget (2131493248) is a constant of its own, not a namespace. Widget_AppCompat_ActionBar and
   * the other Widget_-prefixed names are separate members of this same class, starting at
   * 2131493249, and reading Widget yields only its own id.
   */
  public static final int Widget = 2131493248;
  public static final int Widget_AppCompat_ActionBar = 2131493249;
  public static final int Widget_AppCompat_ActionBar_Solid = 2131493250;
  public static final int Widget_AppCompat_ActionBar_TabBar = 2131493251;
  public static final int Widget_AppCompat_ActionBar_TabText = 2131493252;
  public static final int Widget_AppCompat_ActionBar_TabView = 2131493253;
  public static final int Widget_AppCompat_ActionButton = 2131493254;
  public static final int Widget_AppCompat_ActionButton_CloseMode = 2131493255;
  public static final int Widget_AppCompat_ActionButton_Overflow = 2131493256;
  public static final int Widget_AppCompat_ActionMode = 2131493257;
  public static final int Widget_AppCompat_ActivityChooserView = 2131493258;
  public static final int Widget_AppCompat_AutoCompleteTextView = 2131493259;
  public static final int Widget_AppCompat_Button = 2131493260;
  public static final int Widget_AppCompat_ButtonBar = 2131493266;
  public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131493267;
  public static final int Widget_AppCompat_Button_Borderless = 2131493261;
  public static final int Widget_AppCompat_Button_Borderless_Colored = 2131493262;
  public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131493263;
  public static final int Widget_AppCompat_Button_Colored = 2131493264;
  public static final int Widget_AppCompat_Button_Small = 2131493265;
  public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131493268;
  public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131493269;
  public static final int Widget_AppCompat_CompoundButton_Switch = 2131493270;
  public static final int Widget_AppCompat_DrawerArrowToggle = 2131493271;
  public static final int Widget_AppCompat_DropDownItem_Spinner = 2131493272;
  public static final int Widget_AppCompat_EditText = 2131493273;
  public static final int Widget_AppCompat_ImageButton = 2131493274;
  public static final int Widget_AppCompat_Light_ActionBar = 2131493275;
  public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131493276;
  public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131493277;
  public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131493278;
  public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131493279;
  public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131493280;
  public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131493281;
  public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131493282;
  public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131493283;
  public static final int Widget_AppCompat_Light_ActionButton = 2131493284;
  public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131493285;
  public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131493286;
  public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131493287;
  public static final int Widget_AppCompat_Light_ActivityChooserView = 2131493288;
  public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131493289;
  public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131493290;
  public static final int Widget_AppCompat_Light_ListPopupWindow = 2131493291;
  public static final int Widget_AppCompat_Light_ListView_DropDown = 2131493292;
  public static final int Widget_AppCompat_Light_PopupMenu = 2131493293;
  public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131493294;
  public static final int Widget_AppCompat_Light_SearchView = 2131493295;
  public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131493296;
  public static final int Widget_AppCompat_ListPopupWindow = 2131493297;
  public static final int Widget_AppCompat_ListView = 2131493298;
  public static final int Widget_AppCompat_ListView_DropDown = 2131493299;
  public static final int Widget_AppCompat_ListView_Menu = 2131493300;
  public static final int Widget_AppCompat_PopupMenu = 2131493301;
  public static final int Widget_AppCompat_PopupMenu_Overflow = 2131493302;
  public static final int Widget_AppCompat_PopupWindow = 2131493303;
  public static final int Widget_AppCompat_ProgressBar = 2131493304;
  public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131493305;
  public static final int Widget_AppCompat_RatingBar = 2131493306;
  public static final int Widget_AppCompat_SearchView = 2131493307;
  public static final int Widget_AppCompat_SearchView_ActionBar = 2131493308;
  public static final int Widget_AppCompat_SeekBar = 2131493309;
  public static final int Widget_AppCompat_Spinner = 2131493310;
  public static final int Widget_AppCompat_Spinner_DropDown = 2131493311;
  public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131493312;
  public static final int Widget_AppCompat_Spinner_Underlined = 2131493313;
  public static final int Widget_AppCompat_TextView_SpinnerItem = 2131493314;
  public static final int Widget_AppCompat_Toolbar = 2131493315;
  public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131493316;
  /**
   * Eight of the nine Widget_Design_ fields use 2131493317 through 2131493324.
   * Widget_Design_TabLayout instead sits at 2131492865, one above the smallest value in the class,
   * so a range test over this group would miss it.
   */
  public static final int Widget_Design_AppBarLayout = 2131493317;
  public static final int Widget_Design_CollapsingToolbar = 2131493318;
  public static final int Widget_Design_CoordinatorLayout = 2131493319;
  public static final int Widget_Design_FloatingActionButton = 2131493320;
  public static final int Widget_Design_NavigationView = 2131493321;
  public static final int Widget_Design_ScrimInsetsFrameLayout = 2131493322;
  public static final int Widget_Design_Snackbar = 2131493323;
  public static final int Widget_Design_TabLayout = 2131492865;
  public static final int Widget_Design_TextInputLayout = 2131493324;
  /**
   * Apart from the AppCompat_Button member just below, which holds 2131493063, the 107 fields of
   * the family starting here take 2131493325 through 2131493431. A numeric range check over the
   * family would therefore skip that one member.
   */
  public static final int Widget_ECStoreStyle = 2131493325;
  public static final int Widget_ECStoreStyle_AppCompat_Button = 2131493063;
  public static final int Widget_ECStoreStyle_Button = 2131493326;
  public static final int Widget_ECStoreStyle_Button_BlueCircle = 2131493327;
  public static final int Widget_ECStoreStyle_Button_FavoriteItem = 2131493328;
  public static final int Widget_ECStoreStyle_Button_FavoriteStore = 2131493329;
  public static final int Widget_ECStoreStyle_Button_LocationItemSeparator = 2131493330;
  public static final int Widget_ECStoreStyle_Button_MyAccountBubble = 2131493331;
  public static final int Widget_ECStoreStyle_Button_NearbyModeItem = 2131493332;
  public static final int Widget_ECStoreStyle_Button_OptionItem = 2131493333;
  public static final int Widget_ECStoreStyle_Button_ProductItemInfo = 2131493334;
  public static final int Widget_ECStoreStyle_Button_ProductItemSeparator = 2131493335;
  public static final int Widget_ECStoreStyle_Button_ProductOption = 2131493336;
  public static final int Widget_ECStoreStyle_Button_Profile = 2131493337;
  public static final int Widget_ECStoreStyle_Button_ProfileWithBubble = 2131493338;
  public static final int Widget_ECStoreStyle_Button_ShoppingNoteItem = 2131493339;
  public static final int Widget_ECStoreStyle_Button_Star = 2131493340;
  public static final int Widget_ECStoreStyle_CategoryListItem = 2131493341;
  public static final int Widget_ECStoreStyle_DialogTitleDivider = 2131493342;
  /**
   * FilterBottomNOTSelected and FilterBottomSelected differ in both letters and letter case. Java
   * identifiers are case-sensitive, so each must be written exactly; they hold 2131493343 and
   * 2131493344.
   */
  public static final int Widget_ECStoreStyle_FilterBottomNOTSelected = 2131493343;
  public static final int Widget_ECStoreStyle_FilterBottomSelected = 2131493344;
  public static final int Widget_ECStoreStyle_Image = 2131493345;
  public static final int Widget_ECStoreStyle_ImageSearchCategoryColumn = 2131493347;
  public static final int Widget_ECStoreStyle_Image_RecommendedStore = 2131493346;
  public static final int Widget_ECStoreStyle_ListItem = 2131493348;
  public static final int Widget_ECStoreStyle_ListItem_Discovery = 2131493349;
  public static final int Widget_ECStoreStyle_ListItem_Discovery_Product = 2131493350;
  public static final int Widget_ECStoreStyle_ListItem_FavoriteStore = 2131493351;
  public static final int Widget_ECStoreStyle_ListItem_FavoriteStoreSectionHeader = 2131493352;
  public static final int Widget_ECStoreStyle_ListItem_Grid = 2131493353;
  public static final int Widget_ECStoreStyle_ListItem_List = 2131493354;
  public static final int Widget_ECStoreStyle_ListItem_NoBigGap = 2131493355;
  public static final int Widget_ECStoreStyle_PopupWindowIndicator = 2131493356;
  public static final int Widget_ECStoreStyle_ProductListItemCount = 2131493357;
  public static final int Widget_ECStoreStyle_ProductListView = 2131493358;
  /**
   * Text (2131493359) heads a sub-family whose 73 fields, through Text_WelcomeTitle, follow value
   * order one step at a time. Text_Price, for instance, is 27 places down and holds 2131493359 +
   * 27 = 2131493386; as with the earlier run, this is a property of the present values only.
   */
  public static final int Widget_ECStoreStyle_Text = 2131493359;
  public static final int Widget_ECStoreStyle_Text_AddonItemDescription = 2131493360;
  public static final int Widget_ECStoreStyle_Text_AddonPrice = 2131493361;
  public static final int Widget_ECStoreStyle_Text_AreaChooserBlockButton = 2131493362;
  public static final int Widget_ECStoreStyle_Text_CategoryEditorGridItem = 2131493363;
  public static final int Widget_ECStoreStyle_Text_CrossoutPrice = 2131493364;
  public static final int Widget_ECStoreStyle_Text_Dialog = 2131493365;
  public static final int Widget_ECStoreStyle_Text_DialogTitle = 2131493366;
  public static final int Widget_ECStoreStyle_Text_DiscoveryProductItemStoreName = 2131493367;
  public static final int Widget_ECStoreStyle_Text_DiscoveryProductName = 2131493368;
  public static final int Widget_ECStoreStyle_Text_DiscoveryStreamCategory = 2131493369;
  public static final int Widget_ECStoreStyle_Text_FeatureReminderDesc = 2131493370;
  public static final int Widget_ECStoreStyle_Text_FeatureReminderTitle = 2131493371;
  public static final int Widget_ECStoreStyle_Text_ItemType = 2131493372;
  public static final int Widget_ECStoreStyle_Text_ItemTypeV2 = 2131493373;
  public static final int Widget_ECStoreStyle_Text_MainCategoryName = 2131493374;
  public static final int Widget_ECStoreStyle_Text_MarketingItemPrice = 2131493375;
  public static final int Widget_ECStoreStyle_Text_O2OBranchName = 2131493376;
  public static final int Widget_ECStoreStyle_Text_O2OBranchNameSmall = 2131493377;
  public static final int Widget_ECStoreStyle_Text_O2ODescription = 2131493378;
  public static final int Widget_ECStoreStyle_Text_O2ODiscount = 2131493379;
  public static final int Widget_ECStoreStyle_Text_O2ODistance = 2131493380;
  public static final int Widget_ECStoreStyle_Text_O2ODistanceInverse = 2131493381;
  public static final int Widget_ECStoreStyle_Text_O2ODuration = 2131493382;
  public static final int Widget_ECStoreStyle_Text_PersonalReminderDesc = 2131493383;
  public static final int Widget_ECStoreStyle_Text_PersonalReminderGo = 2131493384;
  public static final int Widget_ECStoreStyle_Text_PersonalReminderTitle = 2131493385;
  public static final int Widget_ECStoreStyle_Text_Price = 2131493386;
  public static final int Widget_ECStoreStyle_Text_PriceInSmallItem = 2131493387;
  public static final int Widget_ECStoreStyle_Text_PriceTag = 2131493388;
  public static final int Widget_ECStoreStyle_Text_ProductItemLabel = 2131493389;
  public static final int Widget_ECStoreStyle_Text_ProductItemPaymentList = 2131493390;
  public static final int Widget_ECStoreStyle_Text_ProductItemPrice = 2131493391;
  public static final int Widget_ECStoreStyle_Text_ProductItemSaleInfoList = 2131493392;
  public static final int Widget_ECStoreStyle_Text_ProductItemSpecList = 2131493393;
  public static final int Widget_ECStoreStyle_Text_ProductItemStoreName = 2131493394;
  public static final int Widget_ECStoreStyle_Text_ProductListBuyers = 2131493395;
  public static final int Widget_ECStoreStyle_Text_ProductListProductName = 2131493396;
  public static final int Widget_ECStoreStyle_Text_ProductListStoreName = 2131493397;
  public static final int Widget_ECStoreStyle_Text_ProductName = 2131493398;
  public static final int Widget_ECStoreStyle_Text_PromotionDescription = 2131493399;
  public static final int Widget_ECStoreStyle_Text_Rating = 2131493400;
  public static final int Widget_ECStoreStyle_Text_RewardPoint = 2131493401;
  public static final int Widget_ECStoreStyle_Text_RotateLabel = 2131493402;
  /**
   * The spelling SupriseDeal is part of the identifier, and references must match it letter for
   * letter. Renaming it here breaks every reader at compile time, whereas changing only its value,
   * 2131493403, would compile and leave already-built readers holding the old number.
   */
  public static final int Widget_ECStoreStyle_Text_RotateLabel_SupriseDeal = 2131493403;
  public static final int Widget_ECStoreStyle_Text_SearchRecommendationText = 2131493404;
  public static final int Widget_ECStoreStyle_Text_SearchRecommendationTitle = 2131493405;
  public static final int Widget_ECStoreStyle_Text_ShoppingCartItem = 2131493406;
  public static final int Widget_ECStoreStyle_Text_SmallItemType = 2131493407;
  public static final int Widget_ECStoreStyle_Text_SpecChooserBlockButton = 2131493408;
  public static final int Widget_ECStoreStyle_Text_SpecChooserBlockTitle = 2131493409;
  public static final int Widget_ECStoreStyle_Text_StoreName = 2131493410;
  public static final int Widget_ECStoreStyle_Text_SuggestionListItem = 2131493411;
  public static final int Widget_ECStoreStyle_Text_TabTitle = 2131493412;
  public static final int Widget_ECStoreStyle_Text_TimerView = 2131493413;
  public static final int Widget_ECStoreStyle_Text_TimerView_ProductItem = 2131493414;
  public static final int Widget_ECStoreStyle_Text_TitleName = 2131493415;
  public static final int Widget_ECStoreStyle_Text_UpdateTime = 2131493416;
  public static final int Widget_ECStoreStyle_Text_UpperRight = 2131493417;
  public static final int Widget_ECStoreStyle_Text_UpperRight_Dark = 2131493418;
  public static final int Widget_ECStoreStyle_Text_VoucherDetailLabel = 2131493419;
  public static final int Widget_ECStoreStyle_Text_VoucherDetailValue = 2131493420;
  public static final int Widget_ECStoreStyle_Text_VoucherFilterState = 2131493421;
  public static final int Widget_ECStoreStyle_Text_VoucherProductImageDiscount = 2131493422;
  public static final int Widget_ECStoreStyle_Text_VoucherProductImageLocation = 2131493423;
  public static final int Widget_ECStoreStyle_Text_VoucherProductImageLocation_Large = 2131493424;
  public static final int Widget_ECStoreStyle_Text_VoucherQRCodeMessage = 2131493425;
  public static final int Widget_ECStoreStyle_Text_VoucherType = 2131493426;
  public static final int Widget_ECStoreStyle_Text_WelcomeCategory = 2131493427;
  public static final int Widget_ECStoreStyle_Text_WelcomeDesc = 2131493428;
  public static final int Widget_ECStoreStyle_Text_WelcomeDiscovery = 2131493429;
  public static final int Widget_ECStoreStyle_Text_WelcomeSkip = 2131493430;
  public static final int Widget_ECStoreStyle_Text_WelcomeTitle = 2131493431;
  /**
   * Widget_Holo (2131493432) and its nine variants follow directly after the last Text_ value,
   * 2131493431, and rise by one each through Widget_Holo_ViewModeButton at 2131493441.
   */
  public static final int Widget_Holo = 2131493432;
  public static final int Widget_Holo_BlueButton = 2131493433;
  public static final int Widget_Holo_BlueRecButton = 2131493434;
  public static final int Widget_Holo_FilterTabButton = 2131493435;
  public static final int Widget_Holo_FormField = 2131493436;
  public static final int Widget_Holo_FormLabel = 2131493437;
  public static final int Widget_Holo_GrayRecButton = 2131493438;
  public static final int Widget_Holo_OrangeRecButton = 2131493439;
  public static final int Widget_Holo_TypeToggleButton = 2131493440;
  public static final int Widget_Holo_ViewModeButton = 2131493441;
  /**
   * The MediaRouter button pair lists the Light variant first, and it holds the smaller value,
   * 2131493442 against 2131493443. Theme_MediaRouter and Theme_MediaRouter_Light above are
   * 2131493233 and 2131493234, so the Light form is the larger one there and the smaller one here.
   */
  public static final int Widget_MediaRouter_Light_MediaRouteButton = 2131493442;
  public static final int Widget_MediaRouter_MediaRouteButton = 2131493443;
  /**
   * The Widget_Sharing_ group is split across bands. Widget_Sharing and most of its members fall
   * between 2131493444 and 2131493462, but GridItem, GridServiceProviderLayout, GridView,
   * Grid_TitleLayout, InnerGridLayout, ServiceProviderImageIcon and ServiceProviderLabel sit at
   * 2131492866 through 2131492872.
   */
  public static final int Widget_Sharing = 2131493444;
  public static final int Widget_Sharing_DialogLayout = 2131493445;
  public static final int Widget_Sharing_DialogLayout_NoTitle = 2131493446;
  public static final int Widget_Sharing_GridItem = 2131492867;
  public static final int Widget_Sharing_GridServiceProviderLayout = 2131492868;
  public static final int Widget_Sharing_GridView = 2131492869;
  public static final int Widget_Sharing_Grid_SubTitleLayout = 2131493447;
  public static final int Widget_Sharing_Grid_TitleImage = 2131493448;
  public static final int Widget_Sharing_Grid_TitleLayout = 2131492866;
  public static final int Widget_Sharing_InnerGridLayout = 2131492870;
  public static final int Widget_Sharing_Item = 2131493449;
  public static final int Widget_Sharing_Item_AppName = 2131493450;
  public static final int Widget_Sharing_Item_Grid = 2131493451;
  public static final int Widget_Sharing_Item_Grid_AppName = 2131493452;
  public static final int Widget_Sharing_Item_Grid_Icon = 2131493453;
  public static final int Widget_Sharing_Item_Icon = 2131493454;
  public static final int Widget_Sharing_ListItem = 2131493455;
  public static final int Widget_Sharing_ListView = 2131493456;
  public static final int Widget_Sharing_OuterDialogLayout = 2131493457;
  public static final int Widget_Sharing_ServiceProviderDivider = 2131493458;
  public static final int Widget_Sharing_ServiceProviderImageIcon = 2131492871;
  public static final int Widget_Sharing_ServiceProviderLabel = 2131492872;
  public static final int Widget_Sharing_ServiceProviderLayout = 2131493459;
  public static final int Widget_Sharing_ServiceProviderLayout_Item = 2131493460;
  public static final int Widget_Sharing_TitleDropShadow = 2131493461;
  public static final int Widget_Sharing_TitleLayout = 2131493462;
  /**
   * Widget_Sidebar (2131493463) through Widget_Sidebar_ListView_EditMode (2131493470) make up the
   * upper-band members. BackButton, Header, Identity, Identity_Icon, Identity_Popup,
   * Identity_Popup_Icon, Item, Item_AccessoryIcon and Item_Icon take 2131492981 through 2131492989
   * instead.
   */
  public static final int Widget_Sidebar = 2131493463;
  public static final int Widget_Sidebar_BackButton = 2131492981;
  public static final int Widget_Sidebar_Footer = 2131493464;
  public static final int Widget_Sidebar_Footer_Logo = 2131493465;
  public static final int Widget_Sidebar_Header = 2131492982;
  public static final int Widget_Sidebar_Identity = 2131492983;
  public static final int Widget_Sidebar_Identity_Dropdown = 2131493466;
  public static final int Widget_Sidebar_Identity_Icon = 2131492984;
  public static final int Widget_Sidebar_Identity_Popup = 2131492985;
  public static final int Widget_Sidebar_Identity_Popup_Icon = 2131492986;
  public static final int Widget_Sidebar_Item = 2131492987;
  public static final int Widget_Sidebar_Item_AccessoryIcon = 2131492988;
  public static final int Widget_Sidebar_Item_AccessoryIcon_EditMode = 2131493467;
  public static final int Widget_Sidebar_Item_Expanded = 2131493468;
  public static final int Widget_Sidebar_Item_Icon = 2131492989;
  public static final int Widget_Sidebar_ListView = 2131493469;
  public static final int Widget_Sidebar_ListView_EditMode = 2131493470;
  /**
   * These six fields, the lowercase account entries below, yapps_LeftNavButtonStyle and
   * AccountSnackbarText at the top of the class all lie within 2131492873 to 2131492920. That low
   * band is shared by names that are far apart alphabetically.
   */
  public static final int YahooAccountLinkedAccountItemIconStyle = 2131492876;
  public static final int YahooAccountManageAccountButtonStyle = 2131492877;
  public static final int YahooAccountManageAccountsAvatarBackground = 2131492878;
  public static final int YahooAccountPrimaryButtonStyle = 2131492879;
  public static final int YahooAccountSecondaryButtonStyle = 2131492880;
  public static final int YahooAccountSsoBanner = 2131492881;
  /**
   * Every name starting with a lowercase letter, from account2LCEdit on, is listed after every
   * capitalized name, matching character codes in which 'a' (97) follows 'Y' (89). Digits inside
   * an identifier, as in account2LCEdit and account3PALinkLabel, are legal anywhere except the
   * first character.
   */
  public static final int account2LCEdit = 2131492882;
  public static final int account2LCLogo = 2131492883;
  /**
   * account2lcListInnerContainer differs from account2LCEdit and account2LCLogo in case (lc versus
   * LC). It holds 2131492873, below both of theirs (2131492882, 2131492883), despite appearing
   * after them.
   */
  public static final int account2lcListInnerContainer = 2131492873;
  public static final int account3PALinkLabel = 2131492884;
  public static final int account3PALookingForLabel = 2131492885;
  public static final int account3paStyle = 2131492886;
  public static final int accountBackground = 2131492887;
  public static final int accountBidiButton = 2131492888;
  public static final int accountBidiEditText = 2131492889;
  public static final int accountBidiLayout = 2131492890;
  public static final int accountBidiText = 2131492891;
  public static final int accountBidiTextStartAlignment = 2131492892;
  public static final int accountButton = 2131492893;
  public static final int accountButtonSlcList = 2131492894;
  public static final int accountEditTextContainer = 2131492895;
  public static final int accountErrorText = 2131492896;
  public static final int accountForgotPassword = 2131492897;
  /**
   * accountInnerContainer (2131492874) and accountInnerContainerBase (2131492898) are separate
   * constants 24 apart. Nothing here ties the Base form to the other, so a caller using one gets
   * only that style.
   */
  public static final int accountInnerContainer = 2131492874;
  public static final int accountInnerContainerBase = 2131492898;
  public static final int accountLabelText = 2131492899;
  public static final int accountLearnMoreText = 2131492900;
  public static final int accountLogo = 2131492901;
  public static final int accountMiddleContainer = 2131492902;
  public static final int accountNavHeaderTitleStyle = 2131492903;
  public static final int accountSignInButton = 2131492904;
  public static final int accountSignInButtonForSignInView = 2131492905;
  public static final int accountSignInEdit = 2131492906;
  public static final int accountSignInLogo = 2131492907;
  public static final int accountSignInTopLine = 2131492908;
  public static final int accountSignUpButton = 2131492909;
  public static final int accountSsoAddAccountButton = 2131492910;
  public static final int accountSsoTitle = 2131492911;
  public static final int accountSsoUserCard = 2131492912;
  public static final int accountSsoUserCardAccountKey = 2131492913;
  public static final int accountSsoUserCardActive = 2131492914;
  public static final int accountSsoUserCardBase = 2131492915;
  public static final int accountSsoUserCardBody = 2131492916;
  public static final int accountSsoUserCardProfilePicture = 2131492917;
  public static final int accountSsoUserCardTitle = 2131492918;
  /**
   * accountsDetailsFragmentStyle is listed after every accountS name because lowercase 's' (115)
   * follows uppercase 'S' (83). Its value, 2131492919, is one above accountSsoUserCardTitle at
   * 2131492918.
   */
  public static final int accountsDetailsFragmentStyle = 2131492919;
  /**
   * dialog_animation keeps underscores, while Android style names written with dots also appear
   * here with underscores, as in Snackbar_Text. The field name alone therefore cannot tell how a
   * style was spelled, and code that resolves a style name string at run time must use the
   * resource's own spelling rather than convert these field names.
   */
  public static final int dialog_animation = 2131493471;
  public static final int dialog_point_animation = 2131493472;
  public static final int masked_full_screen_dialog = 2131493473;
  /**
   * pullToRefreshSubText, pullToRefreshText and pulltorefresh_ProgressStyle hold 2131493474 to
   * 2131493476. The pulltorefresh_ name is listed after the pullToRefresh ones because 't' (116)
   * follows 'T' (84); the differing case makes them three unrelated identifiers.
   */
  public static final int pullToRefreshSubText = 2131493474;
  public static final int pullToRefreshText = 2131493475;
  public static final int pulltorefresh_ProgressStyle = 2131493476;
  /**
   * uv_ListSeparator (2131493477) is a different constant from ListSeparator (2131492956) near the
   * top. The prefix is part of the identifier, so dropping it silently selects the other style
   * instead of failing to compile.
   */
  public static final int uv_ListSeparator = 2131493477;
  /**
   * uv_ListSeparatorLight holds 2131493478, the largest value here. An int can reach 2147483647,
   * so only 15,990,169 of headroom remains, and adding a large offset to one of these ids would
   * wrap to a negative number; treat the ids as labels, not quantities.
   */
  public static final int uv_ListSeparatorLight = 2131493478;
  /**
   * yapps_LeftNavButtonStyle (2131492920) and RightNavButtonStyle (2131493126) read like a pair
   * but are unrelated numerically: they are 206 apart and use different prefixes, so each must be
   * named on its own.
   */
  public static final int yapps_LeftNavButtonStyle = 2131492920;
}
