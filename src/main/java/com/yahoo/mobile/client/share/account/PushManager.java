/*
 * Receives auth push notifications through a JsonResultCallback and turns each into either a
 * silent background POST or a visible notification with optional yes/no actions.
 * handleNotification checks the topic and parses the payload, dropping malformed, yid-less or
 * expired notifications. It then stores the raw JSON as the account's "pn" user data and logs a
 * receive event before branching. Silent notifications build a login-server URL with locale and
 * app/SDK query parameters and send the account's crumb along with its cookies. Visible
 * notifications are cancelled later by a ClearNotificationTask posted on a shared main-looper
 * Handler at the expiry time.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yahoo.mobile.client.android.libs.account.R$drawable;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.accountmanager.AccountVolleyAPI;
import com.yahoo.mobile.client.share.accountmanager.service.AccountKeyAuthService;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.platform.mobile.crt.service.push.Destination;
import com.yahoo.platform.mobile.crt.service.push.JsonResultCallback;
import com.yahoo.platform.mobile.crt.service.push.PushRequestHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    /**
     * Fifteen minutes in milliseconds; the dismissal delay used when a notification carries no
     * expiry.
     */
    private static final long DEFAULT_DISMISS_MS = 1000 * 60 * 15;
    private static final String TAG = "PushManager";
    private static final String SDK_PN_RECEIVE_EVENT = "asdk_push_notif_receive";
    AccountManager accountManager;
    Context context;
    PushRequestHandler pushService;
    JsonResultCallback pushListener;
    /**
     * Shared across all PushManager instances and created lazily on the main looper of the first
     * context given; clear tasks are tagged by yid on it.
     */
    private static Handler clearHandler;

    /**
     * Synchronized so that concurrent first calls create only one Handler.
     */
    private static synchronized Handler getClearHandler(Context context) {
        if (clearHandler == null) {
            clearHandler = new Handler(context.getMainLooper());
        }
        return clearHandler;
    }

    public PushManager(Context context, PushRequestHandler pushService) {
        this.context = context;
        this.pushService = pushService;

        // The callback holds this manager and routes every received result to handleNotification.
        this.pushListener = new NotificationCallback(this);
    }

    /**
     * Returns milliseconds from now until end, clamped at zero, or the 15-minute default for a
     * null end. For example, an end 90 seconds ahead gives 90000, and one already past gives 0.
     */
    private static long millisUntil(Date end) {
        long millis = 0;

        if (end == null) {
            millis = DEFAULT_DISMISS_MS;
        } else {
            long nowMillis = new Date().getTime();
            long endMillis = end.getTime();
            millis = endMillis - nowMillis;

            if (millis <= 0) {
                millis = 0;
            }
        }

        return millis;
    }

    public final void register(Destination destination) {
        pushService.stopWatchNotifications(destination, pushListener);
    }

    /**
     * Builds the silent-notification POST, whose body is a JSON object with a single crumb field;
     * a null crumb becomes an empty string. Success and error responses are only logged.
     */
    final JsonObjectRequest buildRequest(String url, String yid, String crumb) {
        if (crumb == null) {
            Log.w(TAG, "crumb was null, will use empty string as a placeholder");
            crumb = "";
        }

        JSONObject body = new JSONObject();
        try {
            // JSONObject.put declares JSONException; with a string key and a string value any such
            // error is only logged here.
            body.put("crumb", crumb);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        SilentNotificationErrorListener errorListener = new SilentNotificationErrorListener(this);

        SilentNotificationListener listener = new SilentNotificationListener(this);

        // POST with the JSON body. SilentNotificationRequest supplies the Cookie header for this yid when the
        // request is sent.
        JsonObjectRequest request = new SilentNotificationRequest(this,
                url,
                body,
                listener,
                errorListener,
                yid
        );

        return request;
    }

    /**
     * Rebuilds path on the login server's scheme and host, keeping its encoded path and query
     * parameters and adding locale and app/SDK identifiers.
     */
    private String buildUrl(String path) {
        Uri uri = Uri.parse(path);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(AccountManager.loginServer.getScheme())
                .encodedAuthority(AccountManager.getLoginHost(context))
                .appendEncodedPath(uri.getEncodedPath());

        AccountManager manager = AccountManager.getInstance(context);
        AccountUtils$IntlLang intlLang = AccountUtils$IntlLang.fromLocale(Locale.getDefault());
        Map<String, String> queryParams = AccountUtils.getQueryParams(uri);
        Map<String, String> params = new HashMap<>();
        // Example: a country code of US becomes .intl=us.
        params.put(".intl", intlLang.countryCode.toLowerCase());
        params.put("lang", intlLang.localeTag);
        // Query parameters already in path overwrite .intl and lang. appsrc, appsrcv, src, srcv
        // and .asdk_embedded are put afterwards, so those always win.
        params.putAll(queryParams);
        params.put("appsrc", manager.appId);
        params.put("appsrcv", manager.appVersion);
        params.put("src", manager.sdkName);
        params.put("srcv", manager.sdkVersion);
        params.put(".asdk_embedded", "1");

        // Iterates in HashMap order, so the query parameters appear in no fixed order.
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        path = builder.toString();
        return path;
    }

    /**
     * Handles an auth push notification: silent ones send a request to their path,
     * others are shown to the user until they expire.
     */
    static void handleNotification(PushManager pushManager, String topic, JSONObject notification) {
        if (!"auth".equals(topic)) {
            Log.e(TAG, "Unable to show notification. Expected topic 'auth', but was " + topic);
            return;
        }

        // Refreshed on every notification so the ClearNotificationTask built below gets the
        // current AccountManager instance.
        pushManager.accountManager = AccountManager.getInstance(pushManager.context);
        AuthNotificationInfo parsedInfo = AuthNotificationInfo.fromJson(notification.toString());

        // Ignore malformed notifications.
        if (parsedInfo == null) {
            return;
        }

        String yid = parsedInfo.yid;

        if (Util.isNullOrEmpty(yid)) {
            Log.e(TAG, "Unable to show notification. yid was null or empty");
            return;
        }

        // An expiry at or before now yields 0 and the notification is dropped; no expiry gives the
        // 15-minute default.
        long millisUntil = millisUntil(parsedInfo.expiry);

        if (millisUntil == 0) {
            return;
        }

        AccountManager$Account account = (AccountManager$Account) pushManager.accountManager.getAccount(yid);

        // The raw notification JSON is kept as the "pn" user data of the backing Android account,
        // when there is one.
        String pnjson = notification.toString();
        if (account.androidAccount != null) {
            account.accountManager.androidAccounts.setUserData(account.androidAccount, "pn", pnjson);
        } else {
            Log.e("AccountManager", "Data could not be updated as account does not exist");
        }

        // Stays empty when the notification has no path; a silent notification then sends nothing.
        String path = "";

        if (!Util.isNullOrEmpty(parsedInfo.path)) {
            path = parsedInfo.path;
        }

        boolean silent = parsedInfo.silent;

        String activeYid = AccountManager.getInstance(pushManager.context).getActiveYid();
        // Case-insensitive match against the active yid; it only feeds the a_active analytics
        // flag.
        boolean active = !Util.isNullOrEmpty(activeYid) && activeYid.equalsIgnoreCase(yid);

        EventParams params = new EventParams();
        params.put("a_yid", yid);
        params.put("a_silent", silent ? 1 : 0);
        params.put("a_active", active ? 1 : 0);
        params.put("a_topic", topic);
        AccountUtils.logEvent(SDK_PN_RECEIVE_EVENT, true, params);

        /**
         * Handle silent notifications.
         */
        if (silent) {
            if (!path.isEmpty()) {
                IAccount tempAccount = pushManager.accountManager.getAccount(yid);
                String fullUrl = pushManager.buildUrl(path);
                // The account's current crumb goes in the body; buildRequest turns a null crumb
                // into an empty string.
                JsonObjectRequest request = pushManager.buildRequest(fullUrl, yid, tempAccount.getCrumb());
                // Queued on the shared Volley request queue; the response only reaches the logging
                // listeners.
                AccountVolleyAPI.getInstance(pushManager.context).addRequest(request);
            }

            return;
        }

        Intent clickAuthIntent = new Intent(pushManager.context, AuthorizationActivity.class);
        clickAuthIntent.putExtra("yid", yid);
        clickAuthIntent.putExtra("INVOKED_BY_NOTIF", 1);
        // Starts AuthorizationActivity in a new task that replaces any existing one, passing the
        // yid and an INVOKED_BY_NOTIF marker of 1.
        clickAuthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (!Util.isNullOrEmpty(parsedInfo.path)) {
            path = parsedInfo.path;
            clickAuthIntent.putExtra("path", path);
        }

        Intent clickYesIntent = null;
        Intent clickNoIntent = null;

        // Yes/no action buttons are added only when both actions are present. Each goes to
        // AccountKeyAuthService with its own action string and the same path.
        if (!Util.isNullOrEmpty(parsedInfo.yesAction)
                && !Util.isNullOrEmpty(parsedInfo.noAction)) {
            clickYesIntent = new Intent(pushManager.context, AccountKeyAuthService.class);
            clickYesIntent.putExtra("yid", yid);
            clickYesIntent.putExtra("yes", parsedInfo.yesAction);
            clickYesIntent.setAction("com.yahoo.android.account.auth.yes");
            clickYesIntent.putExtra("path", path);

            clickNoIntent = new Intent(pushManager.context, AccountKeyAuthService.class);
            clickNoIntent.putExtra("yid", yid);
            clickNoIntent.putExtra("no", parsedInfo.noAction);
            clickNoIntent.setAction("com.yahoo.android.account.auth.no");
            clickNoIntent.putExtra("path", path);

        }

        // Distinct request codes, derived from the yid, keep the three PendingIntents apart. With
        // FLAG_UPDATE_CURRENT, a later notification replaces the extras held by an earlier intent
        // with the same code.
        int notifBase = yid.hashCode() * 3;
        // Example: a yid whose hashCode is 10 gives codes 31, 32 and 33 for the content, yes and
        // no intents. Adjacent hash codes give non-overlapping triples, and the int arithmetic
        // wraps on overflow.
        int notifId1 = notifBase + 1;
        int notifId2 = notifBase + 2;
        int notifId3 = notifBase + 3;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(pushManager.context);

        PendingIntent pendingIntent1 = PendingIntent.getActivity(pushManager.context, notifId1,
                clickAuthIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Max priority with default sound, vibration and lights; auto-cancel removes the
        // notification when the content is tapped.
        builder
                .setContentIntent(pendingIntent1)
                .setContentTitle(parsedInfo.title)
                .setSmallIcon(UIUtils.getNotificationIcon(pushManager.context))
                .setContentText(parsedInfo.message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(parsedInfo.message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);

        if (clickYesIntent != null && clickNoIntent != null) {
            PendingIntent pendingIntent2 = PendingIntent.getService(pushManager.context, notifId2,
                    clickYesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntent3 = PendingIntent.getService(pushManager.context, notifId3,
                    clickNoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // No is added before Yes, so the buttons appear in that order.
            builder.addAction(R$drawable.yahoo_account_icon_no,
                    pushManager.context.getResources().getString(R$string.no), pendingIntent3)
                    .addAction(R$drawable.yahoo_account_icon_yes,
                            pushManager.context.getResources().getString(R$string.yes), pendingIntent2);
        }

        AccountManager mgr = AccountManager.getInstance(pushManager.context);
        IAccount acct = mgr.getAccount(yid);

        // This is the same id the ClearNotificationTask cancels, so a newer notification for the
        // yid replaces the one shown.
        int notificationId = yid.hashCode();
        String imageUri = acct.getImgUri();

        UIUtils.showNotification(pushManager.context, notificationId, imageUri, builder);

        PushManager$ClearNotificationTask task = new PushManager$ClearNotificationTask(pushManager.context,
                pushManager.accountManager, yid);
        // Recomputed against the current time, so the dismissal lands at the expiry despite the
        // time spent building.
        long dismissMillis = millisUntil(parsedInfo.expiry);
        Handler handler = getClearHandler(pushManager.context);
        // The interned yid serves as the Handler token, so every post for equal yids shares one
        // object. removeCallbacksAndMessages matches tokens by identity, so any earlier pending
        // clear for this yid is cancelled before the new one is scheduled.
        String token = yid.intern();
        handler.removeCallbacksAndMessages(token);
        // Uses uptime, so the delay ignores wall-clock changes; the task runs on the main looper.
        handler.postAtTime(task, token, SystemClock.uptimeMillis() + dismissMillis);
    }

    static class NotificationCallback implements JsonResultCallback {
        final PushManager pushManager;

        NotificationCallback(PushManager pushManager) {
            super();
            this.pushManager = pushManager;
        }

        @Override
        public final void onResult(String topic, String notifId, JSONObject notification) {
            // The topic is checked inside handleNotification; the notification id is not used.
            PushManager.handleNotification(pushManager, topic, notification);
        }
    }

    static class SilentNotificationErrorListener implements Response.ErrorListener {
        final PushManager pushManager;
        SilentNotificationErrorListener(PushManager pushManager) {
            super();
            this.pushManager = pushManager;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            // Errors from silent requests are only logged at debug level.
            Log.d("PushManager", error.toString());
        }
    }

    static class SilentNotificationListener implements Response.Listener {
        final PushManager pushManager;
        SilentNotificationListener(PushManager pushManager) {
            super();
            this.pushManager = pushManager;
        }

        @Override
        public final void onResponse(Object v) {
            JSONObject json = (JSONObject) v;
            Log.d("PushManager", json.toString());
        }
    }

    static class SilentNotificationRequest extends JsonObjectRequest {
        final PushManager pushManager;
        final String cookieYid;
        SilentNotificationRequest(PushManager pushManager, String url, JSONObject object, Response.Listener regularCallback, Response.ErrorListener errorCallback, String yid) {
            super(Request.Method.POST, url, object, regularCallback, errorCallback);
            this.pushManager = pushManager;
            cookieYid = yid;
        }

        @Override
        public final String getBodyContentType() {
            return "application/json";
        }

        /**
         * Replaces the default headers entirely with a single Cookie header built for cookieYid.
         */
        @Override
        public final Map<String, String> getHeaders() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Cookie", AccountUtils.getCookieHeader(pushManager.context, cookieYid));
            return params;
        }
    }
}
