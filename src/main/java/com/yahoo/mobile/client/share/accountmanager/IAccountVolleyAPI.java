package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Request;

/**
 * The queue that the account SDK's web requests go through.
 */
public interface IAccountVolleyAPI {
    public <T> void addRequestWithTag(Request<T> request, String tag);

    public <T> void addRequest(Request<T> request);
}
