package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * GET request (method 0) with no body that returns the linked-accounts JSON.
 */
final class LinkedAccountRequestHandler$3 extends JsonObjectRequest {
	final Context context;
	final IAccount account;

	LinkedAccountRequestHandler$3(String url, Response.Listener responseListener, Response.ErrorListener errorListener, Context contextIn, IAccount accountIn) {
		super(0, url, (JSONObject) null, responseListener, errorListener);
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
