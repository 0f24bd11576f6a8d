/*
 * Carries a numeric login error code and a user-facing message, built either from an explicit code
 * and message or from an HttpConnException mapped through AccountErrors.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Locale;

public class AccountLoginHelper$LoginErrorException extends Exception {
    private static final long serialVersionUID = 1L;
    final AccountLoginHelper helper;
    public int errorCode = 2200;
    public String errorMessage = "";

    public AccountLoginHelper$LoginErrorException(AccountLoginHelper helper, int errorCode, String errMessage) {
        super();
        this.helper = helper;
        this.errorCode = errorCode;
        this.errorMessage = errMessage;
        // An empty message is replaced by the 2999 template formatted with the code under
        // Locale.US. For example, code 5555 with an empty message gets that template with "5555"
        // substituted.
        if (Util.isEmpty(errorMessage)) {
            String tmp = AccountErrors.getMessage(helper.context, 2999);
            errorMessage = String.format(Locale.US, tmp, String.valueOf(errorCode));
        }
    }

    public AccountLoginHelper$LoginErrorException(AccountLoginHelper helper, HttpConnException e) {
        super();
        this.helper = helper;
        // Both the HTTP status and the server's error code feed the mapping to a single login
        // error code.
        errorCode = AccountErrors.mapErrorCode(e.statusCode, e.errorCode);
        errorMessage = AccountErrors.getMessage(helper.context, errorCode);
    }

}
