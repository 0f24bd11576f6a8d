/*
 * Builds and queues Volley requests against the login server's credential store for one account: a
 * GET that lists its linked accounts and a DELETE that removes one linked account by credential
 * id. Each public method checks its arguments and reports error code 0 without sending anything
 * when the network is unavailable. It then pairs the request with success and error listeners,
 * which log an analytics event and call the caller's listener. Error code 1 means the request
 * failed, and 2 means a fetch response could not be parsed. Both request types send the account's
 * cookie header and are queued under the account's stored yid as the tag.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LinkedAccountRequestHandler {
	private static String TAG = "LinkedAccountRequestHandler";
	
	/**
     * Fetches all of the linked accounts associated with the specified account.
     *
     * @param context Context of a calling activity
     * @param account Account used to make the API request
     * @param listener Listener to receive the response
     */
    public static void fetchLinkedAccounts(Context context, IAccount account,
            LinkedAccountRequestHandler$LinkedAccountsResponseListener<List<LinkedAccount>> listener) {
        // A null account throws instead of being reported through the listener, because its guid,
        // stored yid and cookies are all needed below.
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }

        // With no network the listener gets onError(0), and no request is built or queued.
        if (!AccountUtils.isNetworkAvailable(context)) {
            notifyListener(listener, 0);
            return;
        }

        FetchResponseListener responseListener = new FetchResponseListener(account, listener);
        FetchErrorListener errListener = new FetchErrorListener(listener);

        String guid = account.getGuid();

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(AccountManager.loginServer.getScheme()).
			encodedAuthority(AccountManager.loginServer.getEncodedAuthority()).
			appendEncodedPath("progrss/v1/credstore/user").
			appendEncodedPath(guid).
			appendEncodedPath("credentials");

		String requestUrl = builder.toString();

		FetchRequest request = new FetchRequest(requestUrl, responseListener,
				errListener, context, account);

		// The queue tag is the value of account.getStoredYid().
		AccountVolleyAPI.getInstance(context).addRequestWithTag(request, account.getStoredYid());
	}

	/**
	 * Shared failure path for both operations and for every listener type; a null listener makes
	 * this a no-op.
	 */
	static void notifyListener(LinkedAccountRequestHandler$LinkedAccountsResponseListener listener, int errorCode) {
		if (listener != null) {
			listener.onError(errorCode);
		}
	}

    /**
     * Unlinks one of the account's linked accounts.
     *
     * @param context Context of a calling activity
     * @param account Account used to make the API request
     * @param linkedAccount Linked account to remove
     * @param listener Listener to receive the response
     */
    public static void unlinkAccount(Context context, IAccount account, 
    		LinkedAccount linkedAccount, LinkedAccountRequestHandler$LinkedAccountsResponseListener<Void> listener) {
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }

        if (linkedAccount == null) {
            throw new IllegalArgumentException("Linked Account cannot be null");
        }

        if (!AccountUtils.isNetworkAvailable(context)) {
        	notifyListener(listener, 0);
            return;
        }

        // Both listeners get the linked account so they can decide on logging from its source and
        // linkType.
        UnlinkResponseListener successListener = new UnlinkResponseListener(linkedAccount, listener);
        UnlinkErrorListener errListener = new UnlinkErrorListener(linkedAccount, listener);

		String id = linkedAccount.credentialId;
        String guid = account.getGuid();

		// Unlike the fetch URL, this path ends in credential/<credentialId> and addresses a single
		// credential for the DELETE.
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(AccountManager.loginServer.getScheme()).
			encodedAuthority(AccountManager.loginServer.getEncodedAuthority()).
			appendEncodedPath("progrss/v1/credstore/user").
			appendEncodedPath(guid).
			appendEncodedPath("credential").
			appendEncodedPath(id);

		String requestUrl = builder.toString();

		UnlinkRequest request = new UnlinkRequest(requestUrl, successListener,
				errListener, context, account);

		AccountVolleyAPI.getInstance(context).addRequestWithTag(request, account.getStoredYid());
	}

	static final class FetchResponseListener implements Response.Listener {
		final IAccount account;
		final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

		FetchResponseListener(IAccount account, LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
			this.account = account;
			this.listener = listener;
		}

		@Override
		public final void onResponse(Object responseObj) {
			// The cast holds because FetchRequest is a JsonObjectRequest, which delivers a
			// JSONObject.
			JSONObject response = (JSONObject) responseObj;

			// The event is logged with a_err 1 before parsing, so a response that then fails to
			// parse is logged the same way as one that parses.
			EventParams ep = new EventParams();
			ep.put("a_err", 1);
			AccountUtils.logEventWithLevel("asdk_fetch_linked_accounts", false, ep, 3);

			// The parser gets the account's username along with the JSON. A null result is
			// reported as error 2 instead of success.
			List<LinkedAccount> linkedAccounts = LinkedAccountsResponseParser.parse(account.getUsername(), response);
			if (listener != null) {
				if (linkedAccounts != null)
					listener.onSuccess(linkedAccounts);
				else
					listener.onError(2);
			}
		}
	}

	static final class FetchErrorListener implements Response.ErrorListener {
		final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

		FetchErrorListener(LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) {
			this.listener = listener;
		}

		@Override
		public final void onErrorResponse(VolleyError volleyError) {

			NetworkResponse response = volleyError.networkResponse;
			// When the error carries no network response, -1 is logged as the status. Whatever the
			// status, the listener gets code 1.
			int statusCode = response == null ? -1 : response.statusCode;

			EventParams ep = new EventParams();
			ep.put("a_err", statusCode);
			AccountUtils.logEventWithLevel("asdk_fetch_linked_accounts", false, ep, 3);

			LinkedAccountRequestHandler.notifyListener(this.listener, 1);
		}
	}

	static final class FetchRequest extends JsonObjectRequest {
		final Context context;
		final IAccount account;

		FetchRequest(String url, Response.Listener responseListener, Response.ErrorListener errorListener, Context contextIn, IAccount accountIn) {
			// GET with a null JSON body; the parsed JSONObject is handed to responseListener.
			super(Request.Method.GET, url, (JSONObject) null, responseListener, errorListener);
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

	static final class UnlinkResponseListener implements Response.Listener {
		final LinkedAccount account;
		final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

		UnlinkResponseListener(LinkedAccount accountIn, LinkedAccountRequestHandler$LinkedAccountsResponseListener listenerIn) {
			account = accountIn;
			listener = listenerIn;
		}

		@Override
		public final void onResponse(Object responseObj) {
			// Only linked accounts with source 0 are logged. Success is reported for every source,
			// with null as the Void result.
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

	static final class UnlinkErrorListener implements Response.ErrorListener {
		final LinkedAccount account;
		final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

		UnlinkErrorListener(LinkedAccount accountIn, LinkedAccountRequestHandler$LinkedAccountsResponseListener listenerIn) {
			account = accountIn;
			listener = listenerIn;
		}

		@Override
		public final void onErrorResponse(VolleyError error) {
			// Same source filter as on success. The event carries the HTTP status, or -1 when
			// there is no response, and the listener always gets code 1.
			if (account.source == 0) {
				NetworkResponse response = error.networkResponse;

				EventParams ep = new EventParams();
				ep.put("a_err", response == null ? -1 : response.statusCode);
				ep.put("a_link", account.linkType);
				AccountUtils.logEventWithLevel("asdk_unlink_mailbox", true, ep, 3);
			}

			LinkedAccountRequestHandler.notifyListener(listener, 1);
		}
	}

	static final class UnlinkRequest extends StringRequest {
		final Context context;
		final IAccount account;

		UnlinkRequest(String url, Response.Listener responseListener, Response.ErrorListener errorListener, Context contextIn, IAccount accountIn) {
			// DELETE with no body; UnlinkResponseListener ignores the response string.
			super(Request.Method.DELETE, url, responseListener, errorListener);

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
}
