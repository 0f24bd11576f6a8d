package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks of the agent.
 */
public class NetworkHelper {
    /** The last network seen by checkNetworkChange: its type, or -1 for none. */
    private static int sLastType = -2;

    private NetworkHelper() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * A network is connected; a background caller also needs background data allowed.
     */
    public static boolean networkAvailable(Context context, boolean isBackground) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (isBackground) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getBackgroundDataSetting();
        }
        return true;
    }

    /**
     * True when a network is up and it differs from the one seen at the previous call.
     */
    public static synchronized boolean checkNetworkChange(Context context, boolean isBackground) {
        NetworkInfo info = activeNetwork(context);
        int type = info != null && info.isConnected() ? info.getType() : -1;
        boolean changed = type != sLastType;
        sLastType = type;
        return changed && networkAvailable(context, isBackground);
    }
}
