/*
 * Holds the device and app properties that feature substitutions match against. They are set once
 * in the constructor and read through public final fields. The version and API level properties
 * are kept as strings.
 */
package com.yahoo.android.yconfig.internal.resolver;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.Assignment;

import java.util.List;

/**
 * The device and app properties that feature substitutions match against.
 */
public final class DeviceContext {
    public final Context context;
    public final String osVersion;
    public final String appVersion;
    public final List<Assignment> assignments;
    public final String deviceType;
    public final String apiLevel;
    public final String appPackage;
    public final String locale;
    public final Environment environment;

    /**
     * Each argument is stored as given, with no null checks. The assignments list is kept by
     * reference, so the caller's later changes to it show through here.
     */
    public DeviceContext(Context context, String osVersion, String appVersion, List<Assignment> assignments,
            String deviceType, String apiLevel, String appPackage, String locale, Environment environment) {
        this.context = context;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.assignments = assignments;
        this.deviceType = deviceType;
        this.apiLevel = apiLevel;
        this.appPackage = appPackage;
        this.locale = locale;
        this.environment = environment;
    }
}
