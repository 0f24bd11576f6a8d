/*
 * Maps the sidebar's four themes to the app's style ids: dark and light, each with an
 * action-bar-overlay variant.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * Style resources of the sidebar, as the app's generated R numbers them.
 */
public final class R$style {
    /**
     * Pass these to setTheme or a ContextThemeWrapper; like all R ids, they come from the app's
     * resource build.
     */
    public static final int Theme_Sidebar_Dark = com.yahoo.mobile.client.android.ecstore.R.style.Theme_Sidebar_Dark;
    public static final int Theme_Sidebar_Dark_ActionBarOverlay = com.yahoo.mobile.client.android.ecstore.R.style.Theme_Sidebar_Dark_ActionBarOverlay;
    public static final int Theme_Sidebar_Light = com.yahoo.mobile.client.android.ecstore.R.style.Theme_Sidebar_Light;
    public static final int Theme_Sidebar_Light_ActionBarOverlay = com.yahoo.mobile.client.android.ecstore.R.style.Theme_Sidebar_Light_ActionBarOverlay;
}
