package com.yahoo.android.appstore;

import android.content.Context;

/**
 * Stand-in for the maker's app-store library (not served): which store installed this app, by
 * the installer package that the package manager names; Google's store otherwise.
 */
public final class AppStoreResolver {

    private AppStoreResolver() {
    }

    public static int getStoreId(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            // not installed through a store
        }
        return installer != null && installer.startsWith("com.amazon") ? AppStore.AMAZON.getId()
                : AppStore.GOOGLE.getId();
    }
}
