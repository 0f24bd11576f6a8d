/*
 * Drives the web sign-in page in a web view and, in a second mode, uses the same screen to hand an
 * account's stored secret to a static scrumb listener. onCreate fills the sign-in URL, method,
 * account yid and flags from saved state or the launching intent before the base class sets up,
 * and onSaveInstanceState writes the same keys back. buildUrl adds return, language, login and
 * partner query parameters to signInUri, and onRequestError swaps signInUri for a redirect target
 * and reloads. Back presses, lost connectivity and expired sessions end in cancelSignIn or
 * finishWithResult. Those map result codes 1 and 2 to listener failures, posted through a Handler,
 * and then finish.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountFetchScrumbListener;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Web view activity used for signing in.
 */
public class SignInWebActivity extends BaseWebViewActivity {

    /**
     * Sign in URL.
     */
    private String signInUri;

    /**
     * Sign in method.
     */
    private String signInMethod;

    /**
     * Account YID to sign in with
     */
    private String accountYid;

    /**
     * When true, the sign-in-page branch of onBackPressed always sends the user to SSOActivity
     * instead of backing out.
     */
    private boolean launchedBySso;

    /**
     * Cached in onCreate and read by onBackPressed to check for existing accounts and a pending
     * login listener.
     */
    private AccountManager accountManager;

    // The webview is used to fetch scrumb/cookie if this flag is set to true.
    private boolean fetchScrumb = false;

    /*
     * Listener notified about scrumb results.
     */
    static IAccountFetchScrumbListener scrumbListener;
    /**
     * The listener is static, so it is shared by every instance of this activity; finishWithResult
     * checks it for null before notifying.
     */
    public static void setScrumbListener(IAccountFetchScrumbListener listener) {
        scrumbListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so values changed during the session survive
        // recreation, such as signInUri after a redirect or resetUrl.
        if (savedInstanceState != null) {
            signInUri = savedInstanceState.getString("signin_uri");
            signInMethod = savedInstanceState.getString("signin_method");
            accountYid = savedInstanceState.getString("account_yid");

            fetchScrumb = savedInstanceState.getBoolean("fetch_scrumb", false);
            launchedBySso = savedInstanceState.getBoolean("launched_by_sso", false);
            launchFromSettings = savedInstanceState.getBoolean("account_launch_from_setting", false);
        } else {
            signInUri = getIntent().getStringExtra("signin_uri");
            signInMethod = getIntent().getStringExtra("signin_method");
            accountYid = getIntent().getStringExtra("account_yid");

            fetchScrumb = getIntent().getBooleanExtra("fetch_scrumb", false);
            launchedBySso = getIntent().getBooleanExtra("launched_by_sso", false);
            launchFromSettings = getIntent().getBooleanExtra("account_launch_from_setting", false);
        }

        accountManager = AccountManager.getInstance(this);
        // All fields are filled before super.onCreate runs, so any overridden method the base
        // class calls during setup already sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        /* Log signin screeen entry */
        AccountUtils.logEventSimple("asdk_web_signin_screen");
    }

    /**
     * Every branch finishes through finishWithResult(reason). Only when the device has no accounts
     * and a login is pending is the login listener also told of failure (code 0). It is then
     * cleared so it cannot fire twice. With reason 4 the scrumb listener hears nothing, and with
     * reason 2 it gets error 5.
     */
    private void cancelSignIn (int reason) {
        final AccountManager manager = AccountManager.getInstance(getApplicationContext());
        if(manager.getAccounts() != null) {
            finishWithResult(reason);
        } else {
            // No signed-in accounts
            final boolean hasPendingLogin = hasPendingLogin();
            if(hasPendingLogin) {
                finishWithResult(reason);
                manager.loginListener.onLoginFailure(0, null);
                manager.loginListener = null;
            } else {
                finishWithResult(reason);
            }
        }
    }

    // Listen backpressed event
    @Override
    public void onBackPressed() {
        // There are three cases: no page loaded, the sign-in page itself (matched by signInUri
        // prefix), or any other page, which asks for confirmation first.
        final String currentUrl = webView.getUrl();
        if (Util.isNullOrEmpty(currentUrl)) {
            // In scrumb mode, code 2 reports "Operation Cancelled" (error 5) to the listener;
            // otherwise code 4 only finishes.
            cancelSignIn(fetchScrumb ? 2 : 4);
        } else if (currentUrl.startsWith( signInUri)) {
            logCancelEvent();

            // Returning to SSO applies only to a plain add-account flow: not from settings, not
            // scrumb mode, no preset account, the caller asked for listener notification, and
            // accounts already exist.
            boolean returnToSso = !launchFromSettings && !fetchScrumb
                       && Util.isNullOrEmpty(accountYid)
                       && getIntent().getBooleanExtra("notify_listener", false)
                       && ( accountManager.getAccounts() != null );

            boolean redirectToSso = returnToSso || launchedBySso;

            if ( redirectToSso ) {
                Intent intent = new Intent(SignInWebActivity.this, SSOActivity.class);
                intent.putExtra("notify_listener", true);

                startActivityForResult(intent, 921);

                // Code 4 falls into the default case of finishWithResult, so this activity just
                // finishes after starting SSOActivity.
                finishWithResult(4);
            } else {
                final boolean hasPendingLogin = hasPendingLogin();
                if(hasPendingLogin) {
                    accountManager.loginListener.onLoginFailure(0, null);
                    accountManager.loginListener = null;
                }

                // Scrumb mode must report the cancellation to its listener; other flows use the
                // base class back handling.
                if (fetchScrumb) {
                    finishWithResult(2);
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            // Show warning dialog.
            final Dialog dialog = new Dialog(this);
            String warningMsg = "";
            if (!Util.isNullOrEmpty(webView.getUrl())) {
                warningMsg = getString(R$string.account_back_to_sign_in_warning);
            }
            CustomDialogHelper.setupTwoButtonDialog(dialog,
                    warningMsg,
                    getString(R$string.no),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },
                    getString(R$string.yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Log CANCEL event
                            final SignInWebActivity activity = SignInWebActivity.this;
                            // The current URL's prefix picks the cancel tag, and the first match
                            // wins. If no prefix matches, nothing is logged, but the page is still
                            // reset.
                            final String url = activity.webView.getUrl();
                            if (!Util.isNullOrEmpty(url)) {
                                String tag = null;
                                if (url.startsWith(activity.getString(R$string.ACCOUNT_SECOND_LC_CORE_LINK))) {
                                    tag = "2lc";

                                } else if (url.startsWith(activity.getString(R$string.ACCOUNT_SIGNUP_CORE_URL))) {
                                    tag = "signup";

                                } else if (url.startsWith(activity.getString(R$string.ACCOUNT_RECOVERY_CORE_URL))) {
                                    tag = "recovery";

                                } else if (url.startsWith(activity.getString(R$string.ACCOUNT_FACEBOOK_SIGNIN_CORE_URL))
                                           || url.startsWith(activity.getString(R$string.ACCOUNT_3PA_URL_1).substring(0, 41))) {
                                    tag = "fb";

                                } else if (url.startsWith(activity.getString(R$string.ACCOUNT_GOOGLE_SIGNIN_CORE_URL))) {
                                    tag = "google";
                                }

                                if (tag != null) {
                                    final EventParams eventParams = new EventParams();
                                    eventParams.put("a_method", "cancel_" + tag);
                                    AccountUtils.logEventWithLevel(
                                            "asdk_cancel",
                                            true,
                                            eventParams,
                                            3);
                                }
                            }
                            // Answering yes returns the user to the default web login page:
                            // resetUrl first restores signInUri, then the base class reloads.
                            activity.resetUrl();
                        }
                    });

            dialog.show();
        }
    }

    @Override
    protected final boolean isCookieSyncEnabled() {
        return false;
    }

    @Override
    protected final void onRequestError(VolleyError e, final String requestUrl) {
        // Only 302 and 301 responses are followed. Any other error, or a missing response, goes to
        // the base handler.
        if (e != null
                && e.networkResponse != null
                && (e.networkResponse.statusCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || e.networkResponse.statusCode == HttpURLConnection.HTTP_MOVED_PERM)) {
            // Follow the redirect
            final String url = e.networkResponse.headers.get("location");
            final Uri uri = Uri.parse(url);
            if (uri.isAbsolute()) {
                signInUri = url;
            } else {
                final Uri originalUri = Uri.parse(requestUrl);
                signInUri = uri.buildUpon()
                               .authority( originalUri.getAuthority() )
                               .scheme(originalUri.getScheme()).toString();
            }
            // The new signInUri is loaded as is, without buildUrl's parameters, and becomes the
            // prefix that onBackPressed tests.
            loadUrl( signInUri);
        } else {
            super.onRequestError(e, requestUrl);
        }
    }

    /**
     * While fetching a scrumb, finishes the activity once the account
     * is no longer on the device.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume: if the account was removed while the page was open, code 1 tells
        // the listener error 2 before finishing.
        if ( fetchScrumb ) {
            final Set<String> yids = AccountManager.getInstance(getApplicationContext()).getYids();
            if ( yids == null  || !yids.contains(accountYid) ) {
                finishWithResult (1);
            }
        }
    }

    @Override
    protected final void resetUrl() {
        signInUri = AccountManager.getWebLoginUrl(getApplicationContext());
        super.resetUrl();
    }

    @Override
    protected final String buildUrl() {
        // With no sign-in URL, the page falls back to the return URL.
        if (Util.isNullOrEmpty(signInUri)) {
            return returnUrl;
        }

        /* Build final URL */
        Locale locale = Locale.getDefault();
        AccountUtils$IntlLang intl = AccountUtils$IntlLang.fromLocale(locale);

        // Append params to base url
        Uri.Builder builder = Uri.parse(signInUri).buildUpon();
        builder.appendQueryParameter(".done", returnUrl)
               .appendQueryParameter("lang", intl.localeTag)
               .appendQueryParameter("aembed", "1");

        if (!Util.isNullOrEmpty(accountYid)) {
            builder.appendQueryParameter("login", accountYid);
        }

        // .partner parameter
        final String partnerId = getString(R$string.ACCOUNT_SIGNIN_PARTNER);
        if (!Util.isNullOrEmpty(partnerId)) {
            builder.appendQueryParameter(".partner", partnerId);
        }

        return builder.toString();
    }

    @Override
    protected final void logCancelEvent() {
        EventParams eventParams = new EventParams();
        eventParams.put("a_method", "cancel_signin");
        AccountUtils.logEventWithLevel("asdk_cancel",
                                       true,
                                       eventParams,
                                       3);
    }

    @Override
    protected final void loadInitialUrl(final WebView view, final Map<String, String> resultData) {
        // The view and result data are ignored, and the built sign-in URL is loaded through the
        // base class's account-aware loader.
        loadUrlWithAccount(buildUrl());
    }

    @Override
    protected final String getHandoffTag() {
        return "signin_handoff_web";
    }

    @Override
    protected final void requestScrumb() {
        // The account's secret serves as the scrumb. An empty one is reported as error 6.
        // Otherwise success is posted to the calling thread's looper, so the listener runs after
        // this call returns.
        final String scrumb = AccountManager.getInstance(this).getAccount( accountYid ).getSecret();
        if ( Util.isNullOrEmpty(scrumb) ) {
            notifyListener(6, "App is not configured for requesting scrumb");
        } else {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    scrumbListener.onSuccess(scrumb);
                }
            });
        }
    }

    /**
     * Use this method to finish activity and notify listener if it exists.
     */
    private void finishWithResult(int result) {

        if (scrumbListener != null) {
            // Only codes 1 and 2 produce a listener failure; 4 and any other code finish silently.
            switch (result) {
            case 1:
                notifyListener(2, "Account Removed from device");
                break;
            case 2:
                notifyListener(5, "Operation Cancelled");
                break;
            default:
                break;
            }
        }

        finish();
    }

    /**
     * Notify scrumbListener with onScrumbError.
     */
    private void notifyListener(final int error, final String info) {
        // Posting, rather than calling directly, delivers the failure after the current call
        // returns and on the looper of the thread that called this.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                scrumbListener.onFailure(error, info);
            }
        });
    }

    @Override
    protected final void onNoInternet() {
        final String okText = getString(R$string.account_ok);
        // Dismissing the no-internet alert cancels sign-in with code 4, which notifies the login
        // listener only if no accounts exist.
        showAlert(getString(R$string.account_no_internet_connection), okText, false, new BaseWebViewActivity$AlertListener() {

            @Override
            public final void onAction() {
                cancelSignIn (4);
            }
        });
    }

    @Override
    protected final void onSessionExpired() {
        showSessionExpiredAlert(new BaseWebViewActivity$AlertListener() {

            @Override
            public final void onAction() {
                cancelSignIn (4);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // These keys must match the ones read in onCreate, or the restored values come back null
        // or false.
        outstate.putString("signin_uri", signInUri);
        outstate.putString("signin_method", signInMethod);
        outstate.putString("account_yid", accountYid);
        outstate.putBoolean("fetch_scrumb", fetchScrumb);
        outstate.putBoolean("launched_by_sso", launchedBySso);
        outstate.putBoolean("account_launch_from_setting", launchFromSettings);

        super.onSaveInstanceState(outstate);
    }

    /**
     * Dismisses the dialog, notifies the scrumb listener with the error and finishes.
     */
    private class ErrorDialogClickListener implements View.OnClickListener {
        Dialog dialog;
        int code;
        String message;

        ErrorDialogClickListener(Dialog dialog, int code, String message) {
            this.dialog = dialog;
            this.code = code;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // The listener gets the dialog's own code. finishWithResult(4) then finishes without
            // sending a second notification.
            dialog.dismiss();
            notifyListener(code, message);
            finishWithResult(4);
        }
    }
}
