package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's identity as the SDKs send it: its version and its User-Agent.
 */
public final class ApplicationCore {
    private ApplicationCore() {
    }

    /** The versionName of the running app, or "" when the package manager doesn't know it. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Builds the device User-Agent once and hands it out. */
    public static class UserAgentContainer {
        private final String userAgent;

        public UserAgentContainer(Context context) {
            userAgent = context.getPackageName() + "/" + getAppVersion(context) + " (Linux; U; Android "
                    + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
        }

        public String getUserAgent(Context context) {
            return userAgent;
        }
    }
}
