package com.yahoo.mobile.client.share.network;

import android.content.Context;

import org.apache.http.Header;

/**
 * The HTTP connector is the public layer for making HTTP requests.
 */
public class SimpleHttpConnector implements IHTTPConnector {

    /**
     * Every call is delegated to this connector. The timeout constructor is never used here, so
     * requests keep the default timeouts.
     */
    private HttpConnector connector;

    /**
     * The context is used for resources, for the default user agent and to check for
     * network connectivity.
     * 
     * @param context Context
     */
    public SimpleHttpConnector(Context context, INetworkApi networkApi) {
        connector = new HttpConnector(context, networkApi);
    }

    @Override
    public final void enableErrorBodyLogging() {
        // Sets the field directly, with the same effect as calling
        // connector.enableErrorBodyLogging().
        connector.errorBodyLogging = true;
    }

    /**
     * Get custom header from the request response. It must be called after a request is sent.
     * 
     * @param name The header name
     * @return The Header, or null if does not exist.
     * @deprecated Exposes a type of the underlying HTTP library.
     */
    @Override
    @Deprecated
    public final Header getHeader(String name) {
        return connector.getHeader(name);
    }

    @Override
    public final HttpConnInputStream get(String urlStr, String[] headers) throws HttpConnException {
        return connector.get(urlStr, headers);
    }

    @Override
    public final HttpConnInputStream post(String urlStr, String[] headers, String contentType,
            byte[] postData) throws HttpConnException {
        return connector.post(urlStr, headers, contentType, postData);
    }

}
