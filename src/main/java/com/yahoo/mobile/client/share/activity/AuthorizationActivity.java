/*
 * Displays an authorization page in a web view for the account named by the intent's yid. onCreate
 * clears that account's push and pending notifications and cancels its system notification.
 * buildUrl assembles the page address from the login host, an intent path, locale, app and push
 * parameters, and retryCount. On refresh-cookies links the web view client runs
 * CredentialRefreshTask. Success raises retryCount and reloads the page, which buildUrl then marks
 * with rc; failure shows an alert that finishes the activity. Back presses and onStop cancel any
 * running refresh, and dismiss paths log telemetry.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the account authorization page in a web view.
 */
public class AuthorizationActivity extends BaseWebViewActivity {
    public static final String TAG = AuthorizationActivity.class.getSimpleName();

    /**
     * Counts successful credential refreshes; it is saved in onSaveInstanceState and read back in
     * onCreate, so it survives recreation.
     */
    int retryCount;
    String yid;
    IAccount account;
    /**
     * Holds the latest refresh task; the web view client replaces it only once it has finished,
     * and cancelRefresh cancels it.
     */
    AsyncTask<IAccount, Void, Boolean> refreshTask;

    /**
     * Built on the first buildUrl call and reused after that.
     */
    private String doneUrl;
    /**
     * Is 0 when the intent has no such extra; it is logged with the screen and dismiss events.
     */
    private int invokedByNotif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        invokedByNotif = getIntent().getIntExtra("INVOKED_BY_NOTIF", 0);
        // String.valueOf turns a missing extra into the text "null" instead of a null reference,
        // so the later hashCode call cannot throw.
        yid = String.valueOf(getIntent().getStringExtra("yid"));

        // Clear pending notification for this yid
        AccountManager am = AccountManager.getInstance(this);
        account = am.getAccount(yid);
        ((AccountManager$Account) account).clearPushNotifications();
        am.getPendingNotificationPresenter().dismiss();

        Context context = getApplicationContext();
        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under this tag with the yid's hash code as its id.
        mNotificationManager.cancel("account_auth_notification_tag", yid.hashCode());

        // A fresh start begins with no refreshes; a recreated screen keeps its count.
        if (savedInstanceState != null) {
            retryCount = savedInstanceState.getInt("retry_count");
        } else {
            retryCount = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventParams params = new EventParams();
        params.put("a_yid", yid);
        params.put("a_notif", invokedByNotif);
        AccountUtils.logEventWithParams("asdk_authorization_screen", params, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSNSnoopy.getInstance().startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSNSnoopy.getInstance().endSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("retry_count", retryCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected final String buildUrl() {

        // take path from intent or use default path
        String pathString = getIntent().getStringExtra("path");
        // An absent or empty path falls back to the default authorize path.
        if (Util.isEmpty(pathString)) {
            pathString = "account/module/authorize";
        }
        Uri path = Uri.parse(pathString);

        Uri.Builder builder = new Uri.Builder();
        String host = AccountManager.getLoginHost(getApplicationContext());
        // Only the path's encoded path is copied here; its query is parsed into params below and
        // merged with the defaults.
        builder.scheme(AccountManager.loginServer.getScheme()).encodedAuthority(host)
                .appendEncodedPath(path.getEncodedPath());

        // Expand the query parameters
        AccountUtils$IntlLang lang = AccountUtils$IntlLang.fromLocale(Locale.getDefault());

        Map<String, String> params = AccountUtils.getQueryParams(path);
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("lang", lang.localeTag);
        urlParams.put(".intl", lang.countryCode.toLowerCase());
        urlParams.put(".bucket", "mbr-authorize");

        if (doneUrl == null) {
            // The last segment, "dismiss", is what handleDismiss looks for when the page navigates
            // to this address.
            doneUrl = Uri.parse("https://exchange.example").buildUpon().appendPath("dismiss")
                    .toString();
        }
        urlParams.put("done", doneUrl);
        urlParams.put("appid", getPackageName());
        urlParams.put("push", String.valueOf(UIUtils.isPushEnabled(this)));
        // Path query entries are added last, so any key they share with the defaults above
        // replaces the default value.
        urlParams.putAll(params);

        // The map is a HashMap, so the order of query parameters is not fixed.
        for (String k : urlParams.keySet()) {
            builder.appendQueryParameter(k, urlParams.get(k));
        }

        // The first load omits rc; after one successful refresh the URL carries rc=1.
        if (retryCount > 0) {
            builder.appendQueryParameter("rc", String.valueOf(retryCount));
        }

        return builder.toString();
    }

    @Override
    protected final synchronized BaseWebViewActivity$AccountWebViewClient createWebViewClient(
            IAccountManager accountManager) {
        // Reuses the base class's existing client so repeated calls do not build a second one.
        if (webViewClient == null) {
            return new AuthorizationActivity$AuthWebViewClient(this, accountManager);
        }
        return webViewClient;
    }

    @Override
    protected final void handleDismiss(String pathSegment) {
        // Other segments are ignored and leave the screen open.
        if ("dismiss".equals(pathSegment)) {
            sendDismissTelemetry(AuthorizationActivity$DismissMethod.HANDOFF);
            finish();
        }
    }

    @Override
    protected final boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    protected final boolean isCookieSyncEnabled() {
        return true;
    }

    @Override
    protected final boolean isClearCacheOnLoad() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendDismissTelemetry(AuthorizationActivity$DismissMethod.CANCEL);
        // Stops any refresh still running once the user leaves with Back.
        cancelRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelRefresh();
    }

    private void sendDismissTelemetry(AuthorizationActivity$DismissMethod method) {

        EventParams params = new EventParams();
        params.put("a_yid", yid);
        params.put("a_notif", invokedByNotif);
        params.put("a_method", method);
        AccountUtils.logEvent("asdk_auth_screen_dismiss", true, params);
    }

    @Override
    protected final void onAuthError(int errorType) {
        EventParams params = new EventParams();
        params.put("a_err", errorType);
        AccountUtils.logEvent("asdk_auth_error", true, params);
    }

    /**
     * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so progress is hidden
     * without a reload or an alert.
     */
    private void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    /**
     * Fetches fresh credentials off the UI thread. Progress is shown before the fetch and hidden
     * on success, failure and cancel alike.
     */
    static class CredentialRefreshTask extends AsyncTask<IAccount, Void, Boolean>
    {

        final AuthorizationActivity activity;

        CredentialRefreshTask(AuthorizationActivity authorizationActivity)
        {
            activity = authorizationActivity;
        }

        @Override
        protected Boolean doInBackground(IAccount[] accounts)
        {
            // Only the first account passed to execute is used.
            return accounts[0].fetchCredentials();
        }

        @Override
        protected void onCancelled()
        {
            activity.hideProgress();
        }

        @Override
        protected void onPostExecute(Boolean refreshed)
        {
            if (refreshed.booleanValue())
            {
                // The count is raised before the reload, so it is already current when the page
                // loads again.
                activity.retryCount = 1 + activity.retryCount;
                activity.reloadPage();
                activity.hideProgress();
                return;
            } else
            {
                activity.hideProgress();
                Log.e("BaseWebViewActivity", "Refresh cookies call failed");
                // Dismissing this alert finishes the activity through FinishOnAlertDismissed.
                activity.showAlert(activity.getString(R$string.account_unable_to_load), activity.getString(R$string.account_ok), true, new FinishOnAlertDismissed(this));
                return;
            }
        }

        @Override
        protected void onPreExecute()
        {
            activity.showProgress();
        }
    }

    /**
     * Ends the activity that owns the given refresh task once the alert is dismissed.
     */
    static class FinishOnAlertDismissed implements BaseWebViewActivity$AlertListener {

        final CredentialRefreshTask task;

        FinishOnAlertDismissed(CredentialRefreshTask task) {
            this.task = task;
        }

        @Override
        public final void onAlertDismissed() {
            task.activity.finish();
        }
    }
}
