package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

/**
 * Failure handler for unlinking. It always reports error code 1, and it logs first only when
 * source is 0.
 */
final class LinkedAccountRequestHandler$5 implements Response.ErrorListener {
	final LinkedAccount account;
	final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

	LinkedAccountRequestHandler$5(LinkedAccount accountIn, LinkedAccountRequestHandler$LinkedAccountsResponseListener listenerIn) {
		account = accountIn;
		listener = listenerIn;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (account.source == 0) {
			NetworkResponse response = error.networkResponse;

			EventParams ep = new EventParams();
			// -1 means no HTTP response arrived, the same as in the fetch error handler.
			ep.put("a_err", response == null ? -1 : response.statusCode);
			ep.put("a_link", account.linkType);
			AccountUtils.logEventWithLevel("asdk_unlink_mailbox", true, ep, 3);
		}

		LinkedAccountRequestHandler.notifyListener(listener, 1);
	}
}
