/*
 * Runs a web-view flow for the account named by the "yid" extra, starting from a URL built from
 * the edit host, the device locale and the launching intent's extras. Every exit sets a result and
 * then calls finishWithEvent, which logs a dismiss event and finishes. A page result gives status
 * 0 when the status is missing, empty or "success", and 1 otherwise. onResume gives -1 when the
 * account is not found and 2 when it is logged out. Back press and the no-internet alert return
 * RESULT_CANCELED with no intent.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity to start Communication channel flow.
 */
public class CommChannelActivity extends BaseWebViewActivity {

    private String yid;
    private int commType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to -1 when the extra is absent; only the value 1 changes the built URL, and the
        // value is echoed back in every result intent.
        commType = getIntent().getIntExtra("INTENT_PARA_COMM_TYPE", -1);
        yid = getIntent().getStringExtra("yid");
        // Both extras are read before super.onCreate, so commType and yid already hold values if
        // the base class builds or loads the URL while it is being created.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountUtils.logEventSimple("asdk_comm_channel_screen");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // Only this exit passes backPressed true to the dismiss event; every other exit logs
        // false.
        finishWithEvent("cancel", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to this screen after the account was removed or
        // signed out elsewhere closes it at once.
        IAccount account = AccountManager.getInstance(getApplicationContext()).getAccount(yid);
        if (account == null) {
            // The result code is still RESULT_OK, so callers must read COMM_CHANNEL_STATUS to tell
            // this failure from success.
            setResult(RESULT_OK, buildResultIntent(-1));
            finishWithEvent("user_logged_out", false);
        } else if (!account.isLoggedIn()) {
            setResult(RESULT_OK, buildResultIntent(2));
            finishWithEvent("user_logged_out", false);
        }
    }

    /**
     * For example, with commType 1, buildResultIntent(2) yields COMM_CHANNEL_STATUS 2 and
     * COMM_CHANNEL_TYPE 1.
     */
    private Intent buildResultIntent(int status) {
        Intent intent = new Intent();
        intent.putExtra("COMM_CHANNEL_STATUS", status);
        intent.putExtra("COMM_CHANNEL_TYPE", commType);
        return intent;
    }

    private void finishWithEvent(String method, boolean backPressed) {
        EventParams params = new EventParams();
        params.put("a_method", method);
        // The method string is sent as "a_method" so the logged dismiss event records which exit
        // was taken; finish runs only after logging.
        AccountUtils.logEvent("asdk_comm_channel_screen_dismiss", backPressed, params);
        finish();
    }

    @Override
    protected final String buildUrl() {
        // The scheme comes from loginServer while the host comes from getEditHost, so the two are
        // taken from different sources.
        final String host = AccountManager.getEditHost(getApplicationContext());
        Uri.Builder builder = new Uri.Builder()
                .scheme(AccountManager.loginServer.getScheme())
                .encodedAuthority(host)
                .appendEncodedPath("progreg/commchannel");
        final AccountUtils$IntlLang lang = AccountUtils$IntlLang.fromLocale(Locale.getDefault());
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(".done", doneUrl);
        queryParams.put(".lang", lang.localeTag);
        // The country code is lowercased; the locale tag is passed as given.
        queryParams.put(".intl", lang.countryCode.toLowerCase());
        queryParams.put("aembed", "1");

        // Defaults to false, which sends "0".
        final boolean skippable = getIntent().getBooleanExtra("INTENT_PARA_SKIPPABLE", false);
        queryParams.put("skippable", skippable ? "1" : "0");
        // Only commType 1 adds a "type" parameter; -1 and every other value add none.
        switch (commType) {
            case 1:
                queryParams.put("type", "ph");
                break;
            default:
                break;
        }
        // HashMap iteration order is unspecified, so the order of the query parameters in the URL
        // is not fixed; appendQueryParameter encodes each key and value.
        for (String key : queryParams.keySet()) {
            builder.appendQueryParameter(key, queryParams.get(key));
        }
        return builder.toString();
    }

    @Override
    protected final void handleResult(WebView webView, Map<String, String> resultData) {
        String status = resultData.get("status");
        // Matching is case-insensitive, and an absent status is treated as success rather than
        // failure.
        if (Util.isEmpty(status) || status.equalsIgnoreCase("success")) {
            setResult(RESULT_OK, buildResultIntent(0));
            finishWithEvent("success", false);
        } else {
            setResult(RESULT_OK, buildResultIntent(1));
            finishWithEvent("verify_fail", false);
        }
    }

    @Override
    protected final void showNoInternetAlert() {
        // Dismissing the alert through onCancel cancels the whole flow, logged as "cancel" without
        // the back-press flag.
        showAlert(getString(R$string.account_no_internet_connection),
                getString(R$string.account_ok), false, new BaseWebViewActivity$AlertListener() {
                    @Override
                    public final void onCancel() {
                        setResult(RESULT_CANCELED);
                        finishWithEvent("cancel", false);
                    }
                });
    }

    @Override
    protected final void loadUrlWithAccount(String url) {
        // The given URL is rebuilt with addAccountParams for this yid before loading, so every
        // page load carries the current account's parameters.
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        url = addAccountParams(builder, yid).toString();
        webView.loadUrl(url);
    }

}
