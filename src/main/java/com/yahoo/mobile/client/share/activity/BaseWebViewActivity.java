/*
 * Web screen base: onCreate sets up the layout, a JavaScript-enabled web view, the hand-off URL
 * from resources and the web view client, then loads the page the subclass builds. loadUrl fetches
 * each page itself through a Volley request that carries the account cookie header, then gives the
 * HTML to the web view with the request URL as its base. The client calls back into handleResult
 * and handleDismiss; handleResult either signs in with the slcc token through AccountLoginTask,
 * finishing with the account id as the result, or starts the flow again. Network, session and
 * sign-in errors end in alerts, most of which finish the screen.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountLoginTask$LoginMethod;
import com.yahoo.mobile.client.share.account.AccountLoginTask$LoginParameter;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.accountmanager.AccountStringRequest;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountVolleyAPI;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the account SDK's web screens. It fetches each page with the account cookies, shows it,
 * and ends the flow when the page hands off to the return URL: a sign-in token there is traded for
 * the account, anything else goes to the screen.
 */
public abstract class BaseWebViewActivity extends Activity {
    protected WebView webView;
    protected BaseWebViewActivity$AccountWebViewClient webViewClient;
    /** the hand-off page that ends a web flow */
    protected String returnUrl;
    /** the page a flow is sent to when it is done */
    protected String doneUrl;
    protected boolean launchFromSettings;

    private AccountManager accountManager;
    private View progress;
    /**
     * The last URL given to loadUrl, stored before the network check so getCurrentUrl has a value
     * even when the web view has loaded nothing.
     */
    private String currentUrl;
    /**
     * Only the most recent request is kept; onDestroy cancels this one.
     */
    private Request<String> pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.getInstance(this);
        setContentView(R$layout.account_webview);
        webView = (WebView) findViewById(R$id.webview);
        progress = findViewById(R$id.progressbar);
        webView.getSettings().setJavaScriptEnabled(true);
        returnUrl = getString(R$string.HANDOFF_URL);
        doneUrl = returnUrl;
        webViewClient = createWebViewClient(accountManager);
        // The client reads returnUrl from this activity on each navigation, so a later change to
        // the field takes effect without a new client.
        webView.setWebViewClient(webViewClient);
        // Clearing happens before the first load, so the first page does not come from the web
        // view's cache.
        if (isClearCacheOnLoad()) {
            webView.clearCache(true);
        }
        // The first load goes through loadUrlWithAccount, which by default just calls loadUrl;
        // subclasses can override it.
        loadUrlWithAccount(buildUrl());
    }

    /**
     * @return the first page of the flow
     */
    protected abstract String buildUrl();

    protected BaseWebViewActivity$AccountWebViewClient createWebViewClient(IAccountManager manager) {
        return new BaseWebViewActivity$AccountWebViewClient(this, manager);
    }

    /**
     * Fetches the page, with the account cookies, and shows it. Errors go to onRequestError.
     */
    protected final void loadUrl(final String url) {
        currentUrl = url;
        // Without a network, onNoInternet runs, no request is made and the progress view stays as
        // it was.
        if (!AccountUtils.isNetworkAvailable(this)) {
            onNoInternet();
            return;
        }
        showProgress();
        final String yid = getAccountYid();
        // Cookie sync needs both the subclass switch and a non-empty yid. The header is split on
        // ';' and each trimmed, non-blank piece is set for this URL; for example, "A=1; B=2" sets
        // "A=1" and "B=2".
        if (isCookieSyncEnabled() && !Util.isEmpty(yid)) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookie : AccountUtils.getCookieHeader(this, yid).split(";")) {
                if (!Util.isEmpty(cookie.trim())) {
                    cookieManager.setCookie(url, cookie.trim());
                }
            }
        }
        // On success, the fetched HTML is shown with the request URL as both base and history URL,
        // so relative links resolve against it.
        AccountStringRequest request = new AccountStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String page) {
                hideProgress();
                webView.loadDataWithBaseURL(url, page, "text/html", "UTF-8", url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                onRequestError(error, url);
            }
        }) {
            // The Cookie header is built again each time Volley asks for headers, from the yid
            // captured above, whether or not cookie sync is on.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", AccountUtils.getCookieHeader(BaseWebViewActivity.this, yid));
                return headers;
            }
        };
        // With caching off, each load goes to the network rather than Volley's response cache.
        request.setShouldCache(false);
        pendingRequest = request;
        // The request is tagged with getHandoffTag, the same tag signInWithToken uses for its
        // telemetry session.
        AccountVolleyAPI.getInstance(this).addRequestWithTag(request, getHandoffTag());
    }

    protected void loadUrlWithAccount(String url) {
        loadUrl(url);
    }

    /**
     * Restarts from the first page of the flow, not from the page currently shown.
     */
    protected final void reloadPage() {
        loadUrlWithAccount(buildUrl());
    }

    protected void resetUrl() {
        reloadPage();
    }

    protected final String getCurrentUrl() {
        // Prefers the web view's own URL and falls back to the last requested one while the web
        // view reports none.
        return Util.isEmpty(webView.getUrl()) ? currentUrl : webView.getUrl();
    }

    /**
     * The flow ended on the hand-off page. A sign-in token there signs the account in, when this
     * screen signs in; anything else is the screen's to handle.
     */
    protected void handleResult(WebView view, Map<String, String> resultData) {
        // logSignUpEvent runs on every hand-off. A sign-in is tried only when slcc is non-empty
        // and isSeamlessEnabled is true (the default); otherwise loadInitialUrl gets the
        // parameters.
        String slcc = resultData.get("slcc");
        logSignUpEvent();
        if (!Util.isEmpty(slcc) && isSeamlessEnabled()) {
            signInWithToken(slcc);
        } else {
            loadInitialUrl(view, resultData);
        }
    }

    /**
     * The flow handed off without a token to sign in with: start it again.
     */
    protected void loadInitialUrl(WebView view, Map<String, String> resultData) {
        loadUrlWithAccount(buildUrl());
    }

    private void signInWithToken(String slcc) {
        // The telemetry session started here is finished in both the success and the failure
        // callback.
        TelemetrySession.getInstance(this).start(getHandoffTag());
        showProgress();
        // The app's listener is captured now, and only when hasPendingLogin holds, so clearing
        // accountManager.loginListener later does not change which listener this attempt reports
        // to.
        final IAccountLoginListener appListener = hasPendingLogin() ? accountManager.loginListener : null;
        new AccountLoginTask(this).start(new AccountLoginTask$LoginParameter(getAccountYid(), null, slcc, true,
                false, AccountLoginTask$LoginMethod.UNAMEPWD.toString(), accountManager.exchangeYid),
                new IAccountLoginListener() {
                    @Override
                    public void onLoginSuccess(String yid) {
                        TelemetrySession.getInstance(BaseWebViewActivity.this).finish();
                        hideProgress();
                        if (appListener != null) {
                            appListener.onLoginSuccess(yid);
                        }
                        // requestScrumb does nothing here; subclasses decide what a pending fetch
                        // needs.
                        if (AccountManager.isScrumbFetchPending()) {
                            requestScrumb();
                        }
                        // The signed-in id goes back to the caller under account_yid with
                        // RESULT_OK before the screen closes.
                        Intent result = new Intent();
                        result.putExtra("account_yid", yid);
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onLoginFailure(int errorCode, String errorMessage) {
                        TelemetrySession.getInstance(BaseWebViewActivity.this).finish();
                        hideProgress();
                        // The onAuthError hook runs first. The app listener is then told and
                        // cleared so it is not reused, and showError finishes the screen when its
                        // alert is dismissed.
                        onAuthError(errorCode);
                        if (appListener != null) {
                            appListener.onLoginFailure(errorCode, errorMessage);
                            accountManager.loginListener = null;
                        }
                        // An empty message from the login task falls back to the generic hand-off
                        // error string.
                        showError(Util.isEmpty(errorMessage) ? getString(R$string.account_token_handoff_error) : errorMessage);
                    }

                    @Override
                    public void onAutoLoginSuccess(String yid) {
                        // An automatic login takes the same path as a normal one, result and all.
                        onLoginSuccess(yid);
                    }
                });
    }

    /**
     * The done page was reached; its last path segment says how.
     */
    protected void handleDismiss(String pathSegment) {
    }

    /**
     * A missing network response counts as no connection, 401 and 403 as an expired session, and
     * any other status as a generic error; for example, a 500 shows getErrorMessage() and finishes
     * on dismissal.
     */
    protected void onRequestError(VolleyError error, String requestUrl) {
        if (error.networkResponse == null) {
            showNoInternetAlert();
        } else if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403) {
            onSessionExpired();
        } else {
            showError(getErrorMessage());
        }
    }

    protected void onNoInternet() {
        showNoInternetAlert();
    }

    protected void onSessionExpired() {
        showSessionExpiredAlert(new BaseWebViewActivity$AlertListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
    }

    /**
     * The alert cannot be cancelled, so only its button leaves it, and that button finishes the
     * screen.
     */
    protected void showNoInternetAlert() {
        showAlert(getString(R$string.account_no_internet_connection), getString(R$string.account_ok), false,
                new BaseWebViewActivity$AlertListener() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
    }

    protected void requestScrumb() {
    }

    protected void logCancelEvent() {
    }

    protected void logSignUpEvent() {
    }

    protected String getHandoffTag() {
        return "signin_handoff";
    }

    protected boolean isExitUrl(String url) {
        return false;
    }

    protected String getErrorMessage() {
        return getString(R$string.account_login_default_error);
    }

    /**
     * Whether a token handed off by the flow signs the account in right away.
     */
    protected boolean isSeamlessEnabled() {
        return true;
    }

    protected boolean isAuthenticationRequired() {
        return false;
    }

    protected boolean isCookieSyncEnabled() {
        return false;
    }

    protected boolean isClearCacheOnLoad() {
        return false;
    }

    protected void onAuthError(int errorType) {
    }

    protected final boolean hasPendingLogin() {
        // True only when the account manager holds a listener and the launching intent set
        // notify_listener.
        return accountManager.loginListener != null && getIntent().getBooleanExtra("notify_listener", false);
    }

    /**
     * Adds what the sign-in server needs to know of the app and the account.
     */
    protected final Uri addAccountParams(Uri.Builder builder, String yid) {
        // App and SDK identifiers plus .asdk_embedded=1 are always appended; login is added only
        // for a non-empty yid.
        builder.appendQueryParameter("appsrc", accountManager.appId)
                .appendQueryParameter("appsrcv", accountManager.appVersion)
                .appendQueryParameter("src", accountManager.sdkName)
                .appendQueryParameter("srcv", accountManager.sdkVersion)
                .appendQueryParameter(".asdk_embedded", "1");
        if (!Util.isEmpty(yid)) {
            builder.appendQueryParameter("login", yid);
        }
        return builder.build();
    }

    private String getAccountYid() {
        // The account_yid extra wins; the yid extra is read only when account_yid is empty.
        String yid = getIntent().getStringExtra("account_yid");
        return Util.isEmpty(yid) ? getIntent().getStringExtra("yid") : yid;
    }

    /**
     * findViewById gives null when the layout has no progressbar, so both progress methods check
     * for it.
     */
    protected final void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    protected final void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    protected final void showError(String message) {
        // The alert can be cancelled, and onAlertDismissed finishes the screen whether the button
        // or back closed it.
        showAlert(message, getString(R$string.account_ok), true, new BaseWebViewActivity$AlertListener() {
            @Override
            public void onAlertDismissed() {
                finish();
            }
        });
    }

    protected final void showSessionExpiredAlert(BaseWebViewActivity$AlertListener listener) {
        showAlert(getString(R$string.account_login_session_expired), getString(R$string.account_ok), false, listener);
    }

    protected final void showAlert(String message, String buttonText, boolean cancelable,
            final BaseWebViewActivity$AlertListener listener) {
        // No dialog is shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The dismiss listener runs for every way the alert goes away, so onAlertDismissed also
        // follows onAction and onCancel.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAction();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAlertDismissed();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps Volley from delivering the response to a destroyed screen and its web
        // view.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first and leaves the screen only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
