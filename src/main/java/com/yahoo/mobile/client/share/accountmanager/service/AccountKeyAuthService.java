package com.yahoo.mobile.client.share.accountmanager.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountCookieExpiredListener;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.model.AuthErrorResponse;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.accountmanager.AccountVolleyAPI;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p> This service handles 2-Step Auth Notification's "Yes" or "No" answer from user.
 * This service will submit answer to the backend, continuing 2-Step process of Auth validations.
 *
 */
public class AccountKeyAuthService extends IntentService {

    IAccountManager accountManager;
    private String yid;
    private String path;
    boolean cookieRefreshAttempted = false;

    public AccountKeyAuthService() {
        super("AccountKeyAuthService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        accountManager = AccountManager.getInstance(this);
    }

    /**
     * This method is raised on every ACTION of 2-Step Authentication Notification's click.
     * It will then handle:-
     * <ul>
     * <li> "YES" click, indicating user was trying to sign in.</li>
     * <li> "NO" click, indicating user was NOT trying to sign in</li>
     * <li> Missing intent, or its action, or params</li>
     * </ul>
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null &&
                (   intent.getAction().equals("com.yahoo.android.account.auth.yes") ||
                    intent.getAction().equals("com.yahoo.android.account.auth.no")
                )) {
            yid = intent.getStringExtra("yid");
            path = intent.getStringExtra("path");
            cookieRefreshAttempted = false;
            
            NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel("account_auth_notification_tag", yid.hashCode());
            
            String crumb = accountManager.getAccount(yid).getCrumb();
            String submitPath;

            if (intent.getAction().equals("com.yahoo.android.account.auth.yes")) {
                submitPath = intent.getStringExtra("yes");
            } else {
                submitPath = intent.getStringExtra("no");
            }

            if (Util.isEmpty(submitPath) || Util.isEmpty(yid) || Util.isEmpty(crumb)) {
                // No params to submit the Account Key call.
                Log.e(AccountKeyAuthService.class.getSimpleName(), "Missing some params: yid, crumb or yesNoPath");
                return;
            }
            
            // Use the account the notification was for, not the active account
            ((AccountManager$Account)accountManager.getAccount(yid)).clearPushNotifications();

            // Submit the account key call
            submitAuthRequest(submitPath, crumb, yid);
        } else {
            // Missing intent
            Log.e(AccountKeyAuthService.class.getSimpleName(), "Missing intent or intent-action");
        }
    }

    /**
     * Submit 2-STEP Answer (YES or NO click) to the backend. The method creates a custom POST request. The POST request will
     * try to reach the backend with all required params such as crumb, yid or appsrc. On POST success or failure, further
     * appropriate action will be done to handle it.
     * @param path - The submission path, based upon "YES" or "NO" click
     * @param crumb - The Account crumb value, required to be passed in the post call
     * @param yid - The Yahoo ID of account
     */
    final void submitAuthRequest(final String path, final String crumb, final String yid) {
        submitAuthRequest(path, crumb, yid, this.path);
    }

    private void submitAuthRequest(final String path, final String crumb, final String yid, final String notifPath) {
        JSONObject postData = new JSONObject();

        Uri uri = Uri.parse(path);

        AccountUtils$IntlLang intlLang = AccountUtils$IntlLang.fromLocale(Locale.getDefault());

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(AccountManager.loginServer.getScheme()).encodedAuthority(AccountManager.getLoginHost(this.getApplicationContext()))
                .appendEncodedPath(uri.getEncodedPath()).encodedQuery(uri.getQuery())
                .appendQueryParameter("locale", intlLang.localeTag)
                .appendQueryParameter("lang", intlLang.localeTag)
                .appendQueryParameter("crumb", crumb)
                .appendQueryParameter("appsrc", ((AccountManager) accountManager).appId)
                .appendQueryParameter("appsrcv", ((AccountManager) accountManager).appVersion)
                .appendQueryParameter("src", ((AccountManager) accountManager).sdkName)
                .appendQueryParameter("srcv", ((AccountManager) accountManager).sdkVersion)
                .appendQueryParameter("appid", this.getPackageName())
                .appendQueryParameter(".asdk_embedded", "1");
        String url = builder.toString();

        Response.Listener successListener = new Response.Listener() {
            // The response is not needed, so the listener is raw.
            @Override
            public final void onResponse(Object response) {
                Log.d(AccountKeyAuthService.class.getSimpleName(), "Request successful!");
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    
                    if(error.networkResponse.statusCode == 403 || error.networkResponse.statusCode == 401){
                        //403/401: cookie expire case
                        final IAccount account = AccountKeyAuthService.this.accountManager.getAccount(yid);
                        //try to refresh cookies only once
                        if(!AccountKeyAuthService.this.cookieRefreshAttempted){
                            AccountKeyAuthService.this.cookieRefreshAttempted = true;
                            Log.e(AccountKeyAuthService.class.getSimpleName(), "Cookies Invalid");
                            account.refreshCookies(new IAccountCookieExpiredListener() {
                                @Override
                                public final void onCookieRefreshed(String yid) {
                                    submitAuthRequest(path, account.getCrumb(), yid, notifPath);
                                }

                                @Override
                                public final void onCookieExpired() {
                                    Log.e(AccountKeyAuthService.class.getSimpleName(), "Refresh cookies call failed");
                                    showAuthNotification(getResources().getString(R$string.account_generic_error), yid, notifPath);
                                }
                            });
                        }else{
                            Log.e(AccountKeyAuthService.class.getSimpleName(), "Refresh cookies gave invalid cookies");
                            showAuthNotification(getResources().getString(R$string.account_generic_error), yid, notifPath);
                        }
                    } else {
                        
                        AuthErrorResponse errorResponse = AuthErrorResponse.parse(new String(networkResponse.data));
                        if (errorResponse != null && !Util.isEmpty(errorResponse.displayMessage)) {
                            AccountKeyAuthService.this.showAuthNotification(errorResponse.displayMessage, yid, notifPath);

                            Log.e(AccountKeyAuthService.class.getSimpleName(),
                                    "Error Id: " + errorResponse.errorId
                                            + " Error Message: " + errorResponse.errorMessage);

                        } else {
                            AccountKeyAuthService.this.showAuthNotification(
                                    getResources().getString(R$string.account_generic_error), yid, notifPath);
                        }
                    }
                } else {
                    //no network response, network error
                    Log.e(AccountKeyAuthService.class.getSimpleName(), "Network response is null");
                    showAuthNotification(getResources().getString(R$string.account_generic_error), yid, notifPath);
                }
            }
        };

        // Use a POST call, then sub-class it to pass in the Account Cookies
        JsonObjectRequest customJsonRequest =
                new JsonObjectRequest
                        (Request.Method.POST, url, postData, successListener, errorListener) {

                    /**
                     * Set this request's headers.
                     * @return The Map of headers that will be passed in this Request.
                     */
                    @Override
                    public final Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        String cookieHeaderValue =
                                AccountUtils.getCookieHeader(AccountKeyAuthService.this, yid);
                        headers.put("Cookie", cookieHeaderValue);
                        return headers;
                    }

                    /*
                     * Auth failures (401/403) are not retried.
                     */
                    private final RetryPolicy retryPolicy = new DefaultRetryPolicy() {
                        @Override
                        public final void retry(VolleyError error) throws VolleyError {
                            if (error.networkResponse != null && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403)) {
                                throw new VolleyError(error.networkResponse);
                            }
                            super.retry(error);
                        }
                    };

                    @Override
                    public final RetryPolicy getRetryPolicy(){
                        return retryPolicy;
                    }
                    
                    @Override
                    public final String getBodyContentType() {
                        return "application/json";
                    }
                };

        // Tag this request with the service's simple name
        AccountVolleyAPI.getInstance(getApplicationContext()).addRequestWithTag(customJsonRequest, AccountKeyAuthService.class.getSimpleName());
    }

    /**
     * On submit failure, we will ask user to try logging in via the AuthorizationActivity
     * Hence we launch a notification again (overriding the old one), prompting user again to
     * authorize his/her account or not.
     * @param notifText The text to display in the notification
     */
    final void showAuthNotification(String notifText) {
        showAuthNotification(notifText, yid, path);
    }

    private void showAuthNotification(String notifText, String yid, String path) {
        //build intent in order to re-launch auth.
        Intent intent = new Intent(getApplicationContext(), AuthorizationActivity.class);
        intent.putExtra("yid", yid);
        intent.putExtra("path", path);
        intent.putExtra("INVOKED_BY_NOTIF", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //Fetch the small icon.
        int smallIconRes = UIUtils.getNotificationIcon(this);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                                                        .bigText(notifText);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, yid.hashCode() * 3 + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(yid).setSmallIcon(smallIconRes)
                .setContentText(notifText)
                .setStyle(bigTextStyle).setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        IAccount account = accountManager.getAccount(yid);
        UIUtils.showNotification(getApplication(),
                yid.hashCode(),
                account.getImgUri(),
                notificationBuilder);
    }
}
