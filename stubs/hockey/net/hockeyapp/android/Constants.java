package net.hockeyapp.android;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Stands in for HockeySDK's Constants (not served by any registry): the installed app's package
 * and version, loaded from a context before an update check compares against them.
 */
public final class Constants {
    public static String APP_PACKAGE;
    public static int APP_VERSION;
    public static String APP_VERSION_NAME;

    private Constants() {
    }

    public static void loadFromContext(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            APP_PACKAGE = info.packageName;
            APP_VERSION = info.versionCode;
            APP_VERSION_NAME = info.versionName;
        } catch (Exception e) {
            APP_PACKAGE = context.getPackageName();
        }
    }
}
