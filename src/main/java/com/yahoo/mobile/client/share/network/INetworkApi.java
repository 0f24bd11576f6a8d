package com.yahoo.mobile.client.share.network;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

/**
 * The network under the HTTP connector: the device's connection state and the HTTP client.
 */
public interface INetworkApi {

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 when none is up. */
    int getNetworkType(Context context);

    /** Whether the device is offline on purpose (airplane mode). */
    boolean isOffline(Context context);

    HttpResponse execute(HttpUriRequest request) throws IOException;

    HttpResponse execute(HttpParams params, HttpUriRequest request) throws IOException;
}
