/*
 * Sends AppGraph analytics events through YSNSnoopy: each log method builds a parameter map, fills
 * in the common SDK, API key, package name and device id entries, adds a status code and a value,
 * and passes the map with an event name to trackStandardEvent. For example, logError(500, null)
 * sends event "yap_err" with "yap_code" 500 and "yap_val" "" alongside the common keys.
 */
package com.yahoo.mobile.client.share.android.appgraph.utils;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.android.appgraph.AppGraphContext;
import com.yahoo.mobile.client.share.android.common.ISDK;

import java.util.HashMap;
import java.util.Map;

public class AppGraphAnalytics {

    private AppGraphContext context;
    private ISDK sdk;
    private YSNSnoopy snoopy;

    public AppGraphAnalytics(ISDK sdk, AppGraphContext context, YSNSnoopy snoopy) {
        this.sdk = sdk;
        this.context = context;
        this.snoopy = snoopy;
    }

    public final void logError(final int status, final String errorJson) {

        Map<String, Object> params = new HashMap<String, Object>();
        addCommonParams(params);

        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.STATUS_CODE), status);
        // A null errorJson is sent as an empty string so the key is always present.
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.STATUS_VALUE), (errorJson == null) ? "" : errorJson);

        logEvent(AppGraphAnalytics$Event.getValue(AppGraphAnalytics$Event.ERROR), params);
    }

    public final void logTiming(final int status, final long timeTakenMs) {

        Map<String, Object> params = new HashMap<String, Object>();
        addCommonParams(params);

        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.STATUS_CODE), status);
        // Timing shares the yap_val key with error text and is stored as a long count of
        // milliseconds.
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.STATUS_VALUE), timeTakenMs);

        logEvent(AppGraphAnalytics$Event.getValue(AppGraphAnalytics$Event.TIMING), params);
    }

    /**
     * Public so that callers building their own map for logEvent can add the same five common
     * keys; the app's package name goes under the app id key.
     */
    public final void addCommonParams(Map<String, Object> params) {
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.SDK_NAME), sdk.getSdkName());
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.SDK_VERSION), sdk.getSdkVersion());
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.API_KEY), context.apiKey);
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.APP_ID), context.appContext.getPackageName());
        params.put(AppGraphAnalytics$Column.getValue(AppGraphAnalytics$Column.DEVICE_ID), context.getDeviceId());
    }

    public final void logEvent(String messageType, Map<String, Object> params) {
        EventParams eventParams = new EventParams();
        eventParams.putAll(params);

        snoopy.trackStandardEvent(messageType, eventParams);
    }
}
