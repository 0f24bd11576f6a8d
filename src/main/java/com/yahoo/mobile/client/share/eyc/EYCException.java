package com.yahoo.mobile.client.share.eyc;

/**
 * A failure to get or read an EYC answer.
 */
public class EYCException extends Exception {

    public EYCException(String message) {
        super(message);
    }

    public EYCException(String message, Throwable cause) {
        super(message, cause);
    }
}
