package com.yahoo.mobile.client.share.network;

import java.io.IOException;

/**
 * An HTTP request that failed: the HTTP status, an error code that tells the cause (2 offline,
 * 1 no network, 4000-4003 SSL and routing errors, ...) and, for a non-2xx reply read with error
 * body logging on, the reply's content type and body.
 */
public class HttpConnException extends IOException {

    public final int statusCode;
    public final int errorCode;
    public final String contentType;
    public final String responseMessage;

    public HttpConnException(int statusCode, String message, int errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.contentType = null;
        this.responseMessage = null;
    }

    public HttpConnException(int statusCode, String message, String responseMessage) {
        this(statusCode, message, null, responseMessage);
    }

    public HttpConnException(int statusCode, String message, String contentType,
            String responseMessage) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = 0;
        this.contentType = contentType;
        this.responseMessage = responseMessage;
    }
}
