/*
 * Picks the configuration source for a location string: an http or https URL gets an HTTP source
 * with cookies kept in shared preferences, any other string names an asset, and null gets the
 * default asset source.
 */
package com.yahoo.android.yconfig.internal.source;

import android.content.Context;

import com.yahoo.android.yconfig.internal.cookie.CookieStore;
import com.yahoo.android.yconfig.internal.cookie.SharedPrefsCookieStore;

public final class ConfigSourceFactory {

    private final Context context;

    public ConfigSourceFactory(Context context) {
        this.context = context;
    }

    public ConfigSource createSource(String urlOrAssetName, RequestBodyBuilder requestBuilder) {
        ConfigSource configSource;
        if (null == urlOrAssetName) {
            configSource = new AssetConfigSource(context);
        } else {
            if (urlOrAssetName.startsWith("http://") || urlOrAssetName.startsWith("https://")) {
                // A new cookie store is built on each call.
                CookieStore cookieStore = new SharedPrefsCookieStore(context);
                configSource = new HttpConfigSource(urlOrAssetName, cookieStore, requestBuilder, context);
            } else {
                configSource = new AssetConfigSource(context, urlOrAssetName);
            }
        }
        return configSource;
    }

}
