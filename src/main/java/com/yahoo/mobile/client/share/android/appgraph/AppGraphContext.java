package com.yahoo.mobile.client.share.android.appgraph;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.android.appgraph.utils.AppGraphAnalytics;
import com.yahoo.mobile.client.share.android.common.ISDK;
import com.yahoo.uda.yi13n.Tracker;

/**
 * What the AppGraph tasks share: the app's context and API key, the request queue, the log, the
 * analytics and the switches for forced updates and lifecycle broadcasts.
 */
public class AppGraphContext {
    /** One request queue (and its threads) serves every context of the process. */
    private static RequestQueue sharedQueue;

    public final Context appContext;
    public final String apiKey;
    public final AppGraphLogger logger = new AppGraphLogger();
    public final AppGraphAnalytics analytics;
    public final RequestQueue requestQueue;
    public boolean forceUpdate;
    public boolean lifecycleBroadcastEnabled;

    public AppGraphContext(ISDK sdk, Context context, String apiKey) {
        this.appContext = context.getApplicationContext();
        this.apiKey = apiKey;
        synchronized (AppGraphContext.class) {
            if (sharedQueue == null) {
                sharedQueue = Volley.newRequestQueue(this.appContext);
            }
            this.requestQueue = sharedQueue;
        }
        this.analytics = new AppGraphAnalytics(sdk, this, YSNSnoopy.getInstance());
    }

    /** The device's id, hashed (SHA-1 of ANDROID_ID). */
    public String getDeviceId() {
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Tracker.sha1Hex(id == null ? "" : id);
    }
}
