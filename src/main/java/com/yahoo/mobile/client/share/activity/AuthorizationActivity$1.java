package com.yahoo.mobile.client.share.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.IAccount;

/**
 * Refreshes the account's credentials off the UI thread, with progress shown before and hidden
 * afterwards.
 */
class AuthorizationActivity$1 extends AsyncTask<IAccount, Void, Boolean>
{

    final AuthorizationActivity activity;

    AuthorizationActivity$1(AuthorizationActivity authorizationactivity)
    {
        activity = authorizationactivity;
    }

    @Override
    protected Boolean doInBackground(IAccount[] aiaccount)
    {
        // Only the first account passed to execute is used.
        return aiaccount[0].fetchCredentials();
    }

    @Override
    protected void onCancelled()
    {
        activity.hideProgress();
    }

    @Override
    protected void onPostExecute(Boolean boolean1)
    {
        // On success the retry count grows by one before the reload, so the rebuilt URL carries it
        // as rc.
        if (boolean1.booleanValue())
        {
            AuthorizationActivity authorizationactivity1 = activity;
            authorizationactivity1.retryCount = 1 + authorizationactivity1.retryCount;
            activity.reloadPage();
            activity.hideProgress();
            return;
        } else
        {
            activity.hideProgress();
            Log.e("BaseWebViewActivity", "Refresh cookies call failed");
            AuthorizationActivity authorizationactivity = activity;
            // On failure an alert is shown, and dismissing it finishes the activity.
            authorizationactivity.showAlert(authorizationactivity.getString(R$string.account_unable_to_load), activity.getString(R$string.account_ok), true, new AuthorizationActivity$1$1(this));
            return;
        }
    }

    @Override
    protected void onPreExecute()
    {
        activity.showProgress();
    }
}
