package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * What the EYC service is told of the device and the app asking.
 */
public class DeviceInfo {
    public final String osVersion;
    public final String model;
    public final String locale;
    public final String appId;
    public final String appVersion;

    public DeviceInfo(Context context) {
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        locale = Locale.getDefault().toString();
        appId = context.getPackageName();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(appId, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // an app that the package manager does not know sends no version
        }
        appVersion = version;
    }
}
