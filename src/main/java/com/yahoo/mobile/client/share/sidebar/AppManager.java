package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.content.pm.PackageManager;

import com.yahoo.android.appstore.AppStore;

/**
 * Launches the apps of the apps section, or opens them in the app store (SidebarMenuView).
 */
public class AppManager {
    public final Context context;
    public OnAppClickListener appClickListener;
    /** The store apps are opened in, found on first use. */
    public AppStore appStore;

    public AppManager(Context context, OnAppClickListener appClickListener) {
        this.context = context;
        this.appClickListener = appClickListener;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
