package com.yahoo.mobile.client.share.network;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP client of a network API, with the parameters set in {@link #httpParams}.
 */
public class HttpClientProvider {

    final Context context;
    public HttpParams httpParams = new BasicHttpParams();
    private HttpClient client;

    public HttpClientProvider(Context context) {
        this.context = context;
    }

    /** The client with {@link #httpParams}, made on first use. */
    public synchronized HttpClient getHttpClient() {
        if (client == null) {
            client = newHttpClient(httpParams);
        }
        return client;
    }

    /** A new client with the given parameters. */
    public HttpClient newHttpClient(HttpParams params) {
        return new DefaultHttpClient(params);
    }
}
