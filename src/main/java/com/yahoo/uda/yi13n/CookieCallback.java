package com.yahoo.uda.yi13n;

/**
 * Interface to be called back with cookie value.
 */
public interface CookieCallback {
    /**
     * This function will be called back when get the cookie.
     *
     * @param cookie the cookie value
     * @param error error code, if any
     */
    public void onCookieReady(String cookie, ErrorCode error);

}
