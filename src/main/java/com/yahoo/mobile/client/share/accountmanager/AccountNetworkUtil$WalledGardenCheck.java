package com.yahoo.mobile.client.share.accountmanager;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/* package */ class AccountNetworkUtil$WalledGardenCheck extends
        AsyncTask<Object, Object, AccountNetworkUtil$TaskResponse> {

    private final AccountNetworkUtil util;

    AccountNetworkUtil$WalledGardenCheck(AccountNetworkUtil util) {
        this.util = util;
    }

    @Override
    protected AccountNetworkUtil$TaskResponse doInBackground(Object... params) {
        return performCheck();
    }

    @Override
    protected void onPostExecute(AccountNetworkUtil$TaskResponse result) {
        // Cleared before the callback runs, so the callback itself may start a new check.
        util.checking = false;
        // UNKNOWN takes the default branch and leaves lastCheckTime untouched, which keeps any
        // earlier walled-garden cache.
        switch (result) {
        case WALLED_GARDEN:
            // cache the result from now on
            util.lastCheckTime = System.currentTimeMillis();
            break;
        case NOT_WALLED_GARDEN:
            // not a walled garden, we don't need to keep a record of this result as it
            // will be the default
            util.lastCheckTime = -1;
            break;
        default:
            break;
        }

        util.callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        util.checking = true;
    }

    private static AccountNetworkUtil$TaskResponse performCheck() {
        String testUrl = "http://clients3.google.com/generate_204";

        AccountNetworkUtil$TaskResponse result = AccountNetworkUtil$TaskResponse.UNKNOWN;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(testUrl);
            connection = (HttpURLConnection)url.openConnection();
            // A portal that answers with a 3xx must be reported as that 3xx code. Following the
            // redirect would report the target page's code instead.
            connection.setInstanceFollowRedirects(false); // important
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            // Calling getinputStream to trigger the check, then read responseCode
            connection.getInputStream();
            // Anything other than 204, including 200 and 3xx, counts as a walled garden.
            result =
                    connection.getResponseCode() != 204? AccountNetworkUtil$TaskResponse.WALLED_GARDEN: AccountNetworkUtil$TaskResponse.NOT_WALLED_GARDEN;
        } catch (IOException e) {
            // probably not a portal: exception if loading URL or making connection failed
            Log.debug("BaseWebViewActivity", "Walled garden check - probably not a portal: exception " + e);
            // Network failures, timeouts (10 s each for connect and read) and 4xx/5xx responses
            // all map here.
            result = AccountNetworkUtil$TaskResponse.UNKNOWN;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
