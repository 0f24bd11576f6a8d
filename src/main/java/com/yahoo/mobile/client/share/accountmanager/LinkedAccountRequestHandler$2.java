package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.snoopy.EventParams;

/**
 * Failure handler for the fetch. It logs the HTTP status and reports error code 1.
 */
final class LinkedAccountRequestHandler$2 implements Response.ErrorListener {
	final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;
	
	LinkedAccountRequestHandler$2(LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onErrorResponse(VolleyError volleyError) {

		NetworkResponse response = volleyError.networkResponse;
		// networkResponse is null when no HTTP response arrived, for example after a timeout, so
		// -1 is logged.
		int statusCode = response == null ? -1 : response.statusCode;

		EventParams ep = new EventParams();
		ep.put("a_err", statusCode);
		AccountUtils.logEventWithLevel("asdk_fetch_linked_accounts", false, ep, 3);

		LinkedAccountRequestHandler.notifyListener(this.listener, 1);
	}
}
