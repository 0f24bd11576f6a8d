/*
 * Maps each environment to a string resource holding its base URL plus a short label; buildUrl
 * reads that resource and, in debug mode, appends two debug query parameters.
 */
package com.yahoo.android.yconfig;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Valid yconfig environments
 */
 public enum Environment {
    PRODUCTION(StringResources.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    STAGING(StringResources.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    DEV(StringResources.TRAFFIC_SPLITTER_URL_DEV, "dev");

    private int urlResId;
    public  String label;

    Environment(int resId, String label) {
        this.urlResId = resId;
        this.label = label;
    }

    /**
     * In debug mode a base ending in ?a=1 becomes ?a=1&yhldebug=3&expdebug=1; otherwise the
     * resource text is returned as parsed.
     */
    public final String buildUrl(boolean debugMode, Context context) {
        Log.d("YCONFIG", "getURL:" + context.getString(urlResId));

        Uri.Builder uriBuilder = Uri.parse(context.getString(urlResId)).buildUpon();
        if(debugMode) {
            uriBuilder.appendQueryParameter("yhldebug", "3");
            uriBuilder.appendQueryParameter("expdebug", "1");
        }
        Uri uri = uriBuilder.build();
        return uri.toString();
    }
}
