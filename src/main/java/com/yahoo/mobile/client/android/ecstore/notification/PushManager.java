/*
 * A process-wide singleton that keeps push topic subscriptions in step with the user's login
 * state. The constructor builds a push handler configured by build type and a JSON callback that
 * adds fields to incoming payloads and shows them as notifications. It then registers itself for
 * account events. Login events rebuild three user topics for the current account, while sign-out
 * removes them and every favorite-store topic. The subscriptions list is the state these methods
 * share: it holds the current user destinations, and the yid of its first entry decides whether a
 * login needs a resubscribe.
 */
package com.yahoo.mobile.client.android.ecstore.notification;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils.IAccountStatusListener;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.platform.mobile.crt.service.push.PushConfig;
import com.yahoo.platform.mobile.crt.service.push.LogLevel;
import com.yahoo.platform.mobile.crt.service.push.PushType;
import com.yahoo.platform.mobile.crt.service.push.PushErrorCode;
import com.yahoo.platform.mobile.crt.service.push.PushServiceLocator;
import com.yahoo.platform.mobile.crt.service.push.PushRequestHandler;
import com.yahoo.platform.mobile.crt.service.push.TopicSubscription;
import com.yahoo.platform.mobile.crt.service.push.DestinationsCallback;
import com.yahoo.platform.mobile.crt.service.push.JsonResultCallback;
import com.yahoo.platform.mobile.crt.service.push.ResultCallback;
import com.yahoo.platform.mobile.crt.service.push.Destination;
import com.yahoo.platform.mobile.crt.service.push.EventType;
import com.yahoo.platform.mobile.crt.service.push.TopicDestination;
import com.yahoo.platform.mobile.crt.service.push.UserDestination;
import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushManager implements IAccountStatusListener, ResultCallback {
    public static final String TAG = PushManager.class.getSimpleName();
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile PushManager instance;
    Context context;
    public JsonResultCallback notificationListener;
    public PushRequestHandler pushService;
    /**
     * Null while no user topics are subscribed. When it is non-null, those topics must be
     * unsubscribed before a new set is built.
     */
    private List<Destination> subscriptions;

    /**
     * Stores the current time in whole seconds, once. Later calls keep the first value. For
     * example, 5,999 ms becomes "5" because the division truncates.
     */
    public static void initSubscribeNotificationTimeStampIfMissing() {
        if (PreferenceUtils.getSubscribeNotificationTimeStamp() == null) {
            Time time = new Time();
            time.setToNow();
            PreferenceUtils.setSubscribeNotificationTimeStamp(String.valueOf(time.toMillis(false) / 1000));
        }
    }

    /**
     * Only the first call uses its argument, and the application context is kept so that no
     * Activity is held. Later calls ignore the context they are given.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PushManager(Context context) {
        this.context = context;
        // Production builds get the production push type, no logging and the fourth flag false.
        // Every other build gets the stage type, full logging and the flag true.
        this.pushService = PushServiceLocator.getDeprecatedService(this.context, new PushConfig(ECStoreApplication.isProduction() ? PushType.GCM_PRODUCTION : PushType.GCM_STAGE, "YOUR_GCM_SENDER_ID", ECStoreApplication.isProduction() ? LogLevel.NONE : LogLevel.ALL, !ECStoreApplication.isProduction(), true));
        this.notificationListener = new JsonResultCallback() {
            // A weak reference, so the callback does not by itself keep the manager reachable.
            private WeakReference<PushManager> pushManagerRef = new WeakReference<>(PushManager.this);

            @Override
            public final void onResult(String topic, String message, JSONObject payload) {
                ECLog.logInfo(PushManager.TAG, "onNotify topic : " + topic + ", msg = " + message);
                try {
                    // A missing or non-object "data" throws, and the exception is reported
                    // silently. The notification is still shown with the unmodified payload.
                    JSONObject data = payload.getJSONObject("data");
                    if (data != null) {
                        data.put("topic", topic);
                        // optString yields null when the id is absent, and putting null removes
                        // the key, so messageId is present only when the payload carries it.
                        data.put("messageId", payload.optString("ONEPUSH_MSG_SDK_GCM_DEDUP_ID", null));
                    }
                } catch (JSONException e) {
                    YCrashManager.handleSilentException(e);
                }
                if (this.pushManagerRef != null && this.pushManagerRef.get() != null) {
                    // The whole payload, including the fields added to data, is passed on as a
                    // string.
                    ViewUtils.showNotification(this.pushManagerRef.get().context, payload.toString());
                }
            }
        };
        // Registers for account events so that the login and sign-out callbacks below arrive.
        NetworkUtils.addAccountStatusListener(this);
    }

    /**
     * Drops any existing user topics first. When no account is logged in, subscriptions ends null
     * and nothing is subscribed.
     */
    public final void subscribeUserTopics() {
        IAccount iAccount;
        List<Destination> list = null;
        if (this.subscriptions != null) {
            unsubscribeUserTopics();
        }
        if (NetworkUtils.isLoggedIn()) {
            iAccount = NetworkUtils.getCurrentAccount();
        } else {
            iAccount = null;
        }
        if (iAccount != null) {
            list = new ArrayList<>();
            // All three destinations share one category and carry the account's cookies and yid.
            // The "production-pushpp" build adds "_ppV2" to each topic name, so "order" becomes
            // "order_ppV2".
            list.add(new UserDestination("ecstore_u", iAccount.getYTCookies(), iAccount.getStoredYid(), ECStoreApplication.getBuildType().equals("production-pushpp") ? "order_ppV2" : "order"));
            list.add(new UserDestination("ecstore_u", iAccount.getYTCookies(), iAccount.getStoredYid(), ECStoreApplication.getBuildType().equals("production-pushpp") ? "voucher_ppV2" : "voucher"));
            list.add(new UserDestination("ecstore_u", iAccount.getYTCookies(), iAccount.getStoredYid(), ECStoreApplication.getBuildType().equals("production-pushpp") ? "mkt_ppV2" : "mkt"));
        }
        this.subscriptions = list;
        if (this.subscriptions != null) {
            for (Destination next : this.subscriptions) {
                // Passes this as the callback, so each result is only logged by onResult.
                this.pushService.subscribe(next, this);
                YwaEvents.logSubscribe(next.getTopic());
                ECLog.logInfo(TAG, "subscription user : " + next);
            }
        }
    }

    public final void unsubscribeUserTopics() {
        if (this.subscriptions != null) {
            for (Destination next : this.subscriptions) {
                this.pushService.unsubscribe(next, this);
                YwaEvents.logUnsubscribe(next.getTopic());
            }
            this.subscriptions.clear();
            // Setting the list to null makes the login checks treat the user as having no
            // subscriptions.
            this.subscriptions = null;
            ECLog.logInfo(TAG, "unsubscribe");
        }
    }

    /**
     * The destination is not recorded in subscriptions, so unsubscribeUserTopics never removes it;
     * only onSignOut does, by querying the service.
     */
    public final void subscribeFavoriteStore(String storeId) {
        String favoriteStoreTopic = getFavoriteStoreTopic(storeId);
        this.pushService.subscribe(new TopicDestination("ecstore_favorite_store", favoriteStoreTopic), this);
        YwaEvents.logSubscribe(favoriteStoreTopic);
    }

    public static String getBroadcastTopic() {
        return ECStoreApplication.getBuildType().equals("production-pushpp") ? "broadcast_ppV2" : "broadcast";
    }

    public static String getFavoriteStoreTopic(String storeId) {
        // For storeId "123", this gives "favorite_store_123", or "favorite_store_ppV2_123" on the
        // "production-pushpp" build.
        return (ECStoreApplication.getBuildType().equals("production-pushpp") ? "favorite_store_ppV2" : "favorite_store") + "_" + storeId;
    }

    @Override
    public void onAutoLoginSuccess(String successYid) {
        ECLog.logInfo(TAG, "onAutoLoginSuccess yid: " + successYid);
        // Resubscribes only for a non-empty yid that differs, ignoring case, from the yid of the first
        // subscription, or when none exist. Repeated events for the same account do nothing.
        if (!TextUtils.isEmpty(successYid) && (this.subscriptions == null || this.subscriptions.isEmpty() || this.subscriptions.get(0) == null || !successYid.equalsIgnoreCase(this.subscriptions.get(0).getYid()))) {
            unsubscribeUserTopics();
            subscribeUserTopics();
        }
    }

    @Override
    public void onLoginSuccess(String yId) {
        ECLog.logInfo(TAG, "onLoginSuccess yid: " + yId);
        // Same rule as auto-login. If the first subscription has yid "abc" and this yid is "ABC",
        // nothing changes, while "xyz" triggers a full resubscribe.
        if (!TextUtils.isEmpty(yId) && (this.subscriptions == null || this.subscriptions.isEmpty() || this.subscriptions.get(0) == null || !yId.equalsIgnoreCase(this.subscriptions.get(0).getYid()))) {
            unsubscribeUserTopics();
            subscribeUserTopics();
        }
    }

    @Override
    public void onLoginFailure(int errorCode, String errMsg) {
        // A failed login leaves the existing subscriptions in place.
        ECLog.logInfo(TAG, "onLoginFailure");
    }

    @Override
    public void onSignOut() {
        ECLog.logInfo(TAG, "onSignOut");
        // User topics are known locally, while favorite-store topics are not recorded, so the
        // service is asked for them below.
        unsubscribeUserTopics();
        // Unsubscribe from every favorite store topic still registered
        this.pushService.listSubscriptions(new TopicSubscription("ecstore_favorite_store"), new DestinationsCallback() {
            @Override
            public final void onDestinations(List<Destination> destinations, PushErrorCode errorCode) {
                // Only a successful lookup unsubscribes anything. Destinations whose type is not
                // TOPIC are left registered.
                if (errorCode == PushErrorCode.ERR_OK && destinations != null) {
                    for (Destination next : destinations) {
                        if (next.getType() == EventType.TOPIC) {
                            PushManager.this.pushService.unsubscribe(next, PushManager.this);
                            YwaEvents.logUnsubscribe(next.getTopic());
                        }
                    }
                }
            }
        });
    }

    @Override
    public final void onResult(PushErrorCode errorCode) {
        // Serves subscribe and unsubscribe calls alike, so the "Subscribe" messages also appear
        // for unsubscribes. Failures are only logged and never retried.
        if (errorCode == PushErrorCode.ERR_OK) {
            ECLog.logInfo(TAG, "Subscribe success");
        } else {
            ECLog.logInfo(TAG, "Subscribe failed");
        }
    }
}
