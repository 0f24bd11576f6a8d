package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;

import java.util.HashMap;
import java.util.Map;

/**
 * DELETE request (method 3) that removes one linked credential. The response text is not used.
 */
final class LinkedAccountRequestHandler$6 extends StringRequest {
	final Context context;
	final IAccount account;

	LinkedAccountRequestHandler$6(String url, Response.Listener responseListener, Response.ErrorListener errorListener, Context contextIn, IAccount accountIn) {
		super(3, url, responseListener, errorListener);

		context = contextIn;
		account = accountIn;
	}

	@Override
	public final Map getHeaders() {
		Map headers = new HashMap();
		String header = AccountUtils.buildCookieHeader(AccountManager.getInstance(context), account);
		headers.put("Cookie", header);
        return headers;
	}
}
