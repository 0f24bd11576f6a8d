package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Response;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * Success handler for unlinking. The response body is ignored and the listener receives null.
 */
final class LinkedAccountRequestHandler$4 implements Response.Listener {
	final LinkedAccount account;
	final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

	LinkedAccountRequestHandler$4(LinkedAccount accountIn, LinkedAccountRequestHandler$LinkedAccountsResponseListener listenerIn) {
		account = accountIn;
		listener = listenerIn;
	}

	@Override
	public final void onResponse(Object responseObj) {
		// Only linked accounts with source 0 are logged. Others skip the event but still notify
		// the listener.
		if (account.source == 0) {
			EventParams ep = new EventParams();
            ep.put("a_err", 1);
			ep.put("a_link", account.linkType);
			AccountUtils.logEventWithLevel("asdk_unlink_mailbox", true, ep, 3);
		}

		if (listener != null) {
			listener.onSuccess(null);
		}
	}
}
