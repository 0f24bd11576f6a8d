/*
 * Carries one tapped app of the apps section to OnAppClickListener.onAppClick; every field is
 * fixed when it is built.
 */
package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.share.sidebar.util.Analytics$ItemTrackingInfo;

/**
 * An app of the apps section that was tapped.
 */
public class AppInfo {
    public final String packageName;
    public final String title;
    /**
     * Set once at construction; it does not follow a later install or removal of the package.
     */
    public final boolean installed;
    public final Analytics$ItemTrackingInfo trackingInfo;

    public AppInfo(String packageName, String title, boolean installed, Analytics$ItemTrackingInfo trackingInfo) {
        this.packageName = packageName;
        this.title = title;
        this.installed = installed;
        this.trackingInfo = trackingInfo;
    }
}
