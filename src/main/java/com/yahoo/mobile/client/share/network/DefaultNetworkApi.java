/*
 * Answers connectivity questions from Android system services and sends HTTP requests through
 * clients from an HttpClientProvider.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

/**
 * The device's network: the connectivity service for its state, Apache HttpClient for requests.
 */
public class DefaultNetworkApi implements INetworkApi {

    private final HttpClientProvider provider;

    public DefaultNetworkApi(Context context) {
        // The provider is given the application context rather than the passed context.
        this(new HttpClientProvider(context.getApplicationContext()));
    }

    public DefaultNetworkApi(HttpClientProvider provider) {
        this.provider = provider;
    }

    @Override
    public int getNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns a ConnectivityManager network type, or -1 when the service is missing or no
        // active network is connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    @Override
    public boolean isOffline(Context context) {
        // Offline means airplane mode is on, and a missing setting reads as 0, which means online.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // Reuses the provider's shared client, which is made once.
        return provider.getHttpClient().execute(request);
    }

    @Override
    public HttpResponse execute(HttpParams params, HttpUriRequest request) throws IOException {
        // Makes a new client for each call with these parameters, leaving the shared client
        // untouched.
        return provider.newHttpClient(params).execute(request);
    }
}
