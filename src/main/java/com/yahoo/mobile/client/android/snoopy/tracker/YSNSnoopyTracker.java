package com.yahoo.mobile.client.android.snoopy.tracker;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Link to the optional tracker app, which shows Snoopy's messages while testing. Snoopy's start
 * looks its utilities class up by reflection and activates it when the app is installed with a
 * matching signature; without it, log does nothing.
 */
public final class YSNSnoopyTracker {
    private static final YSNSnoopyTracker instance = new YSNSnoopyTracker();

    public Context context;
    public Class<?>[] parameterTypes;
    public Class<?> trackerUtilsClass;
    public Object trackerUtils;
    public Field trackerActivateField;

    private YSNSnoopyTracker() {
    }

    public static YSNSnoopyTracker getInstance() {
        return instance;
    }

    /** Hands the message to the tracker app's utilities, when they were found. */
    public void log(String message) {
        if (trackerUtilsClass == null || trackerUtils == null) {
            return;
        }
        try {
            trackerUtilsClass.getDeclaredMethod("log", Context.class, String.class).invoke(trackerUtils, context, message);
        } catch (Exception e) {
            trackerUtilsClass = null;
        }
    }
}
