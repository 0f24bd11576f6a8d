package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Response;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsResponseParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles a successful fetch. It logs the event, then parses the JSON into linked accounts for
 * account.getUsername().
 */
final class LinkedAccountRequestHandler$1 implements Response.Listener {
	final IAccount account;
	final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;
	
	LinkedAccountRequestHandler$1(IAccount account, LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
		this.account = account;
		this.listener = listener;
	}
	
	@Override
	public final void onResponse(Object responseObj) {
		JSONObject response = (JSONObject) responseObj;

		EventParams ep = new EventParams();
		// On this success path a_err is 1. The error path logs the HTTP status or -1 instead.
		ep.put("a_err", 1);
		AccountUtils.logEventWithLevel("asdk_fetch_linked_accounts", false, ep, 3);

		List<LinkedAccount> linkedAccounts = LinkedAccountsResponseParser.parse(account.getUsername(), response);
		if (listener != null) {
			// A null parse result is reported as error code 2, not as an empty success.
			if (linkedAccounts != null)
				listener.onSuccess(linkedAccounts);
			else
				listener.onError(2);
		}
	}
}
