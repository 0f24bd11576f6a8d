package com.yahoo.platform.mobile.push.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP clients for the agent's and the subscription service's requests.
 */
public class SNPHttpClientFactory {
    private SNPHttpClientFactory() {
    }

    public static HttpClient getHttpClient(String url) {
        return new DefaultHttpClient();
    }
}
