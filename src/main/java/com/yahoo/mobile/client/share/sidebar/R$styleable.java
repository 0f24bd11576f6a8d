/*
 * Exposes the sidebar theme's attribute array and its indices under the sidebar package, taken
 * from the app's generated R. SidebarTheme is the array passed to Context.obtainStyledAttributes.
 * Each SidebarTheme_* int is the index of one attribute in that array, not a resource id, so it is
 * only valid with that same array.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * Styleable resources of the sidebar, as the app's generated R numbers them.
 */
public final class R$styleable {
    /**
     * The array's order matches the indices below only because both come from one resource build;
     * using these indices on a TypedArray made from another array reads the wrong attributes.
     * Recycle the TypedArray after reading.
     */
    public static final int[] SidebarTheme = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme;
    /**
     * Example: on the TypedArray from obtainStyledAttributes(R$styleable.SidebarTheme),
     * getDrawable(R$styleable.SidebarTheme_sidebarExpandAccessoryIcon) reads the icon the current
     * theme sets, and returns null if the theme leaves it unset.
     */
    public static final int SidebarTheme_sidebarCollapseAccessoryIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarCollapseAccessoryIcon;
    public static final int SidebarTheme_sidebarEditModeIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarEditModeIcon;
    public static final int SidebarTheme_sidebarEditModeTheme = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarEditModeTheme;
    public static final int SidebarTheme_sidebarEditModeUpIndicator = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarEditModeUpIndicator;
    public static final int SidebarTheme_sidebarExpandAccessoryIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarExpandAccessoryIcon;
    public static final int SidebarTheme_sidebarHeaderBackgroundNoSeparator = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarHeaderBackgroundNoSeparator;
    public static final int SidebarTheme_sidebarHelpIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarHelpIcon;
    public static final int SidebarTheme_sidebarIdentityPopupDimmer = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarIdentityPopupDimmer;
    public static final int SidebarTheme_sidebarIdentityPopupManage = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarIdentityPopupManage;
    public static final int SidebarTheme_sidebarIdentityPopupSignOut = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarIdentityPopupSignOut;
    public static final int SidebarTheme_sidebarIdentitySignedIn = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarIdentitySignedIn;
    public static final int SidebarTheme_sidebarIdentitySignedOut = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarIdentitySignedOut;
    public static final int SidebarTheme_sidebarItemBackground = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarItemBackground;
    public static final int SidebarTheme_sidebarItemBackgroundNoSeparator = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarItemBackgroundNoSeparator;
    /**
     * Read each attribute with the TypedArray getter for its declared format, passing a default
     * for themes that leave it unset.
     */
    public static final int SidebarTheme_sidebarItemShowIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarItemShowIcon;
    public static final int SidebarTheme_sidebarListViewOverlayTop = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarListViewOverlayTop;
    public static final int SidebarTheme_sidebarMoreSitesIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarMoreSitesIcon;
    public static final int SidebarTheme_sidebarRateIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarRateIcon;
    public static final int SidebarTheme_sidebarSearchIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarSearchIcon;
    public static final int SidebarTheme_sidebarSendFeedbackIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarSendFeedbackIcon;
    public static final int SidebarTheme_sidebarSettingsIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarSettingsIcon;
    public static final int SidebarTheme_sidebarShareIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarShareIcon;
    public static final int SidebarTheme_sidebarShareTheme = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarShareTheme;
    /**
     * Adding an attribute means declaring it in the app's resources and adding a matching field
     * here; a field here alone points at nothing.
     */
    public static final int SidebarTheme_sidebarSystemStatusIcon = com.yahoo.mobile.client.android.ecstore.R.styleable.SidebarTheme_sidebarSystemStatusIcon;
}
