package com.yahoo.mobile.client.share.network;

import org.apache.http.Header;

/**
 * The public interface for HTTP connectors.
 */
public interface IHTTPConnector {

    /**
     * Once enabled, HttpConnector reads a non-2xx body, logs it and throws it inside an
     * HttpConnException instead of returning the stream. Nothing turns it off.
     */
    public void enableErrorBodyLogging();

    /**
     * Get custom header from the request response. It must be called after a request is sent.
     * 
     * @param name The header name
     * @return The Header, or null if does not exist.
     * @deprecated Exposes a type of the underlying HTTP library.
     */
    @Deprecated
    public Header getHeader(String name);

    /**
     * GET the data from the HTTP server.
     * 
     * @param urlStr The URL.
     * @param headers Header names and values, alternating.
     * @return The data.
     */
    public HttpConnInputStream get(String urlStr, String[] headers) throws HttpConnException;

    /**
     * POST data to the HTTP server and get the response.
     * 
     * @param urlStr The URL.
     * @param headers Header names and values, alternating.
     * @param contentType The content type, or null.
     * @param postData POST data.
     * @return The data.
     */
    public HttpConnInputStream post(String urlStr, String[] headers, String contentType,
            byte[] postData) throws HttpConnException;
}
