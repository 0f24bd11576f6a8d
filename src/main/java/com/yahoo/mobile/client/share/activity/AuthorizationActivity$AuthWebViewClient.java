package com.yahoo.mobile.client.share.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.util.Util;

public class AuthorizationActivity$AuthWebViewClient extends BaseWebViewActivity$AccountWebViewClient
{

    final AuthorizationActivity activity;

    @Override
    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        // The telemetry session is finished each time a page completes loading.
        TelemetrySession.getInstance(activity).finish();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        boolean overridden = true;
        Uri uri = Uri.parse(url);
        String intentYid = activity.getIntent().getStringExtra("yid");
        // opaque urls such as mailto: have no path
        String path = uri.getPath();
        // A refresh_cookies link is handled here only when the intent's yid is non-empty, matches
        // the activity's yid, and an account is loaded. Every other link goes to the base client.
        if (path != null && path.contains("refresh_cookies") && !Util.isEmpty(intentYid)
                && activity.account != null && intentYid.equals(activity.yid))
        {
            // A new task is created once the last one has finished, and stored in refreshTask so cancelRefresh can reach it.
            if (activity.refreshTask == null || activity.refreshTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                activity.refreshTask = new AuthorizationActivity.CredentialRefreshTask(activity);
            }
            // A task that is still running is left to reload the page when it is done.
            if (activity.refreshTask.getStatus() == AsyncTask.Status.PENDING)
            {
                activity.refreshTask.execute(new IAccount[] {
                    activity.account
                });
            }
        } else
        {
            overridden = super.shouldOverrideUrlLoading(webview, url);
        }
        // Returning true stops the web view from loading the URL itself.
        return overridden;
    }

    public AuthorizationActivity$AuthWebViewClient(AuthorizationActivity authorizationActivity, IAccountManager accountManager)
    {
        super(authorizationActivity, accountManager);
        activity = authorizationActivity;
    }
}
