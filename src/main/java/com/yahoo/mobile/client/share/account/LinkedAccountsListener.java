package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 * Receives an account's linked accounts, or the error code of the request.
 */
public interface LinkedAccountsListener {
    public void onSuccess(String yid, List<LinkedAccount> linkedAccounts);

    public void onError(int errorCode);
}
