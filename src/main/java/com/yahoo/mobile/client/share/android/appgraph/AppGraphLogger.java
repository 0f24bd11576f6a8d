package com.yahoo.mobile.client.share.android.appgraph;

import android.util.Log;

/**
 * The SDK's diagnostic log; quiet unless enabled.
 */
public class AppGraphLogger {
    public boolean enabled;

    public void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
