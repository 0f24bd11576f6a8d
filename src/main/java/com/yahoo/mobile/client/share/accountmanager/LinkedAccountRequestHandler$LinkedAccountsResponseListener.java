package com.yahoo.mobile.client.share.accountmanager;

/**
 * Told the outcome of a linked-accounts request. Error codes: 0 no network, 1 request failed,
 * 2 response could not be parsed.
 */
public interface LinkedAccountRequestHandler$LinkedAccountsResponseListener<T> {
    public void onSuccess(T result);

    public void onError(int errorCode);
}
