package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Checks that a credentials response carries what its request asked for.
 */
public class CredentialsValidator {
    private CredentialsValidator() {
    }

    public static boolean isValid(CredentialsResponse response, CredentialsRequest request) {
        if (response.responseCode == 1260) {
            return !Util.isEmpty(response.upgradeUrl);
        }
        // a web hand-off must come back with the account's WSSID
        if ("slcc".equals(request.authenticatorName) && Util.isEmpty(response.wssid)) {
            return false;
        }
        return AccountUtils.isValidCookieHeader(response.yCookie) && AccountUtils.isValidCookieHeader(response.tCookie);
    }
}
