/*
 * Wraps the yi13n client singleton so callers can read, fetch and set the browser cookie and AO
 * bucket, set named cookies and read the ads opt-out flag. Fetching and setting the bcookie pass
 * an anonymous yi13n callback that later forwards to the caller's callback, while the getters
 * return the client's values directly. Both promoted-cookie setters trigger YSNSnoopy's
 * cookie-params send, the bcookie setter only when the client reports no error code.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.CookieCallback;
import com.yahoo.uda.yi13n.ErrorCode;
import com.yahoo.uda.yi13n.ErrorListener;
import com.yahoo.uda.yi13n.Yi13nClient;

import org.apache.http.cookie.Cookie;

public class YIDCookie {

    public static String bcookieName = "bcookie";

    /**
     * Fetch the bcookie from local cache
     * @return the bcookie
     */
    public static String getBcookie() {
        // Reads the value synchronously, unlike fetchBcookie, which delivers its result only
        // through the client's callback.
        return Yi13nClient.getInstance().getBCookie();
    }

    /**
     * Fetch the bcookie as an apache cookie object.
     * @return a cookie object
     */
    public static Cookie getBcookieCookie() {
        return Yi13nClient.getInstance().getBCookieObject();
    }

    /**
     * Fetch the bcookie.
     * @param callback receives the bcookie
     */
    public static void fetchBcookie(final YIDCookie$SnoopyGetBcookieCallBack callback) {
        // The result arrives through onCookieReady rather than a return value; callback must not
        // be null or the dereference there throws a NullPointerException.
        Yi13nClient.getInstance().fetchBCookie(new CookieCallback() {

            @Override
            public void onCookieReady(String cookie, ErrorCode errorCode) {
                YSNSnoopyError snoopyErr = null;
                if (errorCode != null) {
                    switch (errorCode) {
                        case ERR_NETWORK:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_NETWORK;
                            break;
                        case ERR_UNKNOWN:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_UNKNOWN;
                            break;
                        case ERR_BC_MATCH_NOTFOUND:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                            break;
                        case ERR_BC_NOT_AVAILABLE:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_BC_NOT_AVAILABLE;
                            break;
                        case ERR_BC_INVALID_FORMAT:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                            break;
                        case ERR_YI13N_NOT_INITIALIZED:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_YI13N_NOT_INITIALIZED;
                            break;
                        default:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                    }
                }

                // The cookie string goes to the caller exactly as the client supplied it, whether
                // or not errorCode is set.
                callback.onBcookie(cookie);
            }

        });
    }

    /**
     * Set the promoted bcookie. The callback receives the resulting error, or null on success.
     * @param bcookieValue the bcookie to use
     */
    public static void setBcookie(String bcookieValue, final YIDCookie$SnoopySetBcookieCallback callback) {
        // A null errorCode is the success case: the switch is skipped, the caller receives null,
        // and the cookie params are sent afterwards.
        Yi13nClient.getInstance().setPromotedBCookie(bcookieValue, new ErrorListener() {

            @Override
            public void onError(ErrorCode errorCode) {
                YSNSnoopyError snoopyErr = null;
                if (errorCode != null) {
                    // Each known yi13n code maps to the same-named snoopy error; any other
                    // ErrorCode constant falls through to SNOOPY_ERR_UNKNOWN_YI13N_ERROR.
                    switch (errorCode) {
                        case ERR_NETWORK:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_NETWORK;
                            break;
                        case ERR_UNKNOWN:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_UNKNOWN;
                            break;
                        case ERR_BC_MATCH_NOTFOUND:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                            break;
                        case ERR_BC_NOT_AVAILABLE:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_BC_NOT_AVAILABLE;
                            break;
                        case ERR_BC_INVALID_FORMAT:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                            break;
                        case ERR_YI13N_NOT_INITIALIZED:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_YI13N_NOT_INITIALIZED;
                            break;
                        default:
                            snoopyErr = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                    }
                }
                // The caller hears the outcome before the cookie-params send starts, so a throw
                // from that send cannot prevent the callback.
                callback.callback(snoopyErr);
                if (errorCode == null) {
                    // send the cookie params once the bcookie is set
                    YSNSnoopy.getInstance().sendCookieParams();
                }
            }

        });
    }

    /**
     * Set the promoted AO cookie and send the cookie params.
     * @param aocookie the AO cookie to use
     */
    public static void setAocookie(String aocookie) {
        // The bucket is stored before sendCookieParams runs; no error is checked here, unlike
        // setBcookie.
        Yi13nClient.getInstance().setPromotedBucket(aocookie);
        YSNSnoopy.getInstance().sendCookieParams();
    }

    public static String getAocookie() {
        // Returns the client's effective AO cookie.
        return Yi13nClient.getInstance().getEffectiveAocookie();
    }

    public static void setCookieValue(String cookieName, String cookieValue) {
        // Passes the name and value straight to the client and, unlike the two promoted setters,
        // sends no cookie params.
        Yi13nClient.getInstance().setCookie(cookieName, cookieValue);
    }

    public static boolean isAdsOptout() {
        // Reports whether ads are opted out in the client.
        return Yi13nClient.getInstance().isAdsOptout();
    }

}
