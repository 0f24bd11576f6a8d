/*
 * Adapts a yi13n ErrorListener to a snoopy set-bcookie callback with the same mapping and order as
 * the listener built inside YIDCookie.setBcookie: the yi13n code becomes a YSNSnoopyError, the
 * callback receives it (null on success), and only a null code triggers the cookie-params send.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.ErrorCode;
import com.yahoo.uda.yi13n.ErrorListener;

final class YIDCookieSetListener implements ErrorListener {

    /**
     * Package-private and not set by any constructor; it must be assigned before onError runs, or
     * callback.callback throws a NullPointerException.
     */
    YIDCookie$SnoopySetBcookieCallback callback;

    @Override
    public void onError(ErrorCode errorCode) {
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
        callback.callback(snoopyErr);
        if (errorCode == null) {
            // send the cookie params once the bcookie is set
            YSNSnoopy.getInstance().sendCookieParams();
        }

    }

}
