package com.yahoo.mobile.client.share.account;

/**
 * Told how a scrumb fetch ended.
 */
public interface IAccountFetchScrumbListener {
    public void onSuccess(String scrumb);

    public void onFailure(int errorCode, String errorMessage);
}
