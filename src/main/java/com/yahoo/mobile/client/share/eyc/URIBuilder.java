/*
 * Composes EYC query URIs from fixed settings given at construction plus a service, an id and
 * parameters given with each call.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Builds the URL of an EYC query: {@code <base>/<service>/<id>} with the environment, the store,
 * the device and app, and the caller's parameters.
 */
public class URIBuilder {
    private final DeviceInfo deviceInfo;
    private final String base;
    private final String env;
    private final String store;

    public URIBuilder(Context context, DeviceInfo deviceInfo, String base, String env, String store) {
        this.deviceInfo = deviceInfo;
        this.base = base;
        this.env = env;
        this.store = store;
    }

    public Uri build(String service, String id, Map<String, String> params) {
        // For service apps and id 42, the base path gains /apps/42, then env, store, os=android
        // and the device fields are added as query parameters, each encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(base).buildUpon().appendPath(service).appendPath(id)
                .appendQueryParameter("env", env)
                .appendQueryParameter("store", store)
                .appendQueryParameter("os", "android")
                .appendQueryParameter("osver", deviceInfo.osVersion)
                .appendQueryParameter("device", deviceInfo.model)
                .appendQueryParameter("lang", deviceInfo.locale)
                .appendQueryParameter("app", deviceInfo.appId)
                .appendQueryParameter("appver", deviceInfo.appVersion);
        // Caller parameters come after the fixed ones. A key that is already present is added
        // again rather than replaced, and null params adds nothing.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
