package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.net.Uri;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 * Builds and queues the linked-account requests. Every failure reaches the listener as onError
 * with a numeric code.
 */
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
        if (account == null) {
            throw new IllegalArgumentException("Account cannot be null");
        }

        // With no network, error code 0 goes to the listener, no request is queued, and nothing is
        // thrown.
        if (!AccountUtils.isNetworkAvailable(context)) {
            notifyListener(listener, 0);
            return;
        }

        LinkedAccountRequestHandler$1 responseListener = new LinkedAccountRequestHandler$1(account, listener);
        LinkedAccountRequestHandler$2 errListener = new LinkedAccountRequestHandler$2(listener);

        String username = account.getDisplayName();

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(AccountManager.loginServer.getScheme()).
			encodedAuthority(AccountManager.loginServer.getEncodedAuthority()).
			appendEncodedPath("progrss/v1/credstore/user").
			appendEncodedPath(username).
			appendEncodedPath("credentials");

		String requestUrl = builder.toString();

		LinkedAccountRequestHandler$3 request = new LinkedAccountRequestHandler$3(requestUrl, responseListener,
				errListener, context, account);

		// The queue tag is the value of account.getPassword().
		AccountVolleyAPI.getInstance(context).addRequestWithTag(request, account.getPassword());
	}

	/**
	 * A null listener is allowed and the error is then dropped. Codes: 0 no network, 1 request
	 * failed, 2 response could not be parsed.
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

        LinkedAccountRequestHandler$4 successListener = new LinkedAccountRequestHandler$4(linkedAccount, listener);
        LinkedAccountRequestHandler$5 errListener = new LinkedAccountRequestHandler$5(linkedAccount, listener);

		// credentialId becomes the last path segment. For id "c42" the URL ends in
		// /user/jdoe/credential/c42.
		String id = linkedAccount.credentialId;
        String username = account.getDisplayName();

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(AccountManager.loginServer.getScheme()).
			encodedAuthority(AccountManager.loginServer.getEncodedAuthority()).
			appendEncodedPath("progrss/v1/credstore/user").
			appendEncodedPath(username).
			appendEncodedPath("credential").
			appendEncodedPath(id);

		String requestUrl = builder.toString();

		LinkedAccountRequestHandler$6 request = new LinkedAccountRequestHandler$6(requestUrl, successListener,
				errListener, context, account);

		AccountVolleyAPI.getInstance(context).addRequestWithTag(request, account.getPassword());
	}
}
