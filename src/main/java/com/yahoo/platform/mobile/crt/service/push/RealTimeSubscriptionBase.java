/*
 * Manages push subscriptions and device attributes for one channel against a query endpoint. Each
 * operation builds a query string, posts it as the form field q, and reads the JSON reply found
 * under query.results.json. subscribe, unsubscribe and setAttributes first ask the
 * SubscriptionManager's local store whether the server must be contacted at all. They then post
 * the outcome to the caller's Looper, update the store and retry earlier failures. Requests that
 * need the app token wait in the pending maps while tokenPending is set, and onAppTokenAvailable
 * replays them. Every network call goes through sendWithRetry, which blocks the calling thread,
 * and classifyResult decides whether a queued retry is dropped or kept.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.net.SNPHttpClientFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-channel state: the endpoint chosen at construction, the channel type sent as
 * channel_type, the app token sent as channel_id, and the queues of requests waiting for that
 * token.
 */
abstract class RealTimeSubscriptionBase {
    private static final String TAG = "RTSubImpl";
    private static final String MANAGER_TAG = "SubscriptionManager";
    /**
     * The chosen endpoint already carries ?env=..., so this is joined with "&", giving for example
     * ...?env=prod&format=json.
     */
    private static final String FORMAT = "&format=json";
    private static final String KEY_QUERY = "query";
    private static final String KEY_RESULT = "results";
    private static final String KEY_JSON = "json";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REG_INFOS = "regInfos";
    private static final String KEY_TARGET_ID = "target_id";
    private static final String KEY_CRUMB = "crumb";
    /**
     * Sent as producer_id in attribute queries only; subscription queries use the destination's
     * key instead.
     */
    private static final String PRODUCER_VALUE = "onepush";
    private static final String TOPIC_VALUE = "topic";
    private static final String USER_VALUE = "user";
    private final String endpointUrl;
    private final String channelType;
    protected Context context;
    /**
     * Subscriptions not yet sent, keyed by destination. Adding an equal destination again before
     * it is processed replaces the earlier callback and looper. doSubscriptions removes each entry
     * as it handles it.
     */
    private Map<Destination, LooperHolder> pendingSubscriptions;
    /**
     * Attribute maps queued by setAttributes while the token is pending. The map itself is the
     * key, so two equal maps collapse into one entry that keeps the later callback.
     */
    private Map<Map<String, String>, LooperHolder> pendingAttributes;
    /**
     * Exclusive subscription requests keyed by category, each holding its destinations and
     * callback; onAppTokenAvailable drains this map.
     */
    private Map<String, ListenerGroup> pendingExclusives;
    /**
     * Sent as channel_id in subscription and attribute queries. While it is null and the network
     * is up, those requests end with ERR_APP_TOKEN before anything is sent.
     */
    protected String appToken;
    protected PushPrefs store;
    /**
     * True from markTokenPending until onAppTokenAvailable. subscribe checks it so that
     * markTokenPending runs once per wait, and setAttributes queues while it is set and appToken
     * is null.
     */
    protected boolean tokenPending;
    private SubscriptionManager subscriptionManager;
    /**
     * Pauses taken before each retry in sendWithRetry. Three entries allow four attempts, with
     * sleeps of 500, 800 and 1000 ms, so a request that always fails waits about 2.3 s on top of
     * the four attempts themselves.
     */
    private static final long[] retryDelays = new long[] { 500L, 800L, 1000L };
    /**
     * Prefs key for the time of the last attributes sync, in ms. While the key is absent,
     * setAttributes runs the first sync.
     */
    private static final String attributesTimeKey = "attributes_sync_time";
    /**
     * Prefs key under which the remaining invalid attribute keys are written back after a retry
     * clears them.
     */
    private static final String invalidAttributesKey = "invalid_attributes";
    /**
     * Prefs key for a channel id whose attributes still have to be deleted; that id is sent as
     * channel_id in place of appToken.
     */
    private static final String invalidChannelIdKey = "invalid_channel_id";
    /** The subscription endpoint: system property push.onepush. */
    private static final String onepushUrl = System.getProperty("push.onepush", "http://127.0.0.1:8093/v1/public/yql");
    /**
     * Indexed by env - 1 in the constructor. env 1 and 4 select ?env=int, env 2 and 5 select
     * ?env=stage, and env 3 and 6 select ?env=prod. Any env outside 1..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] endpoints = new String[] { onepushUrl + "?env=int",
                                                             onepushUrl + "?env=stage",
                                                             onepushUrl + "?env=prod",
                                                             onepushUrl + "?env=int",
                                                             onepushUrl + "?env=stage",
                                                             onepushUrl + "?env=prod",
                                                           };

    /**
     * env must be between 1 and 6. The constructor passes itself and the channel type to a new
     * SubscriptionManager, and it takes the shared prefs store from PushPrefs.getInstance.
     */
    RealTimeSubscriptionBase(Context context, int env, String channel) {
        this.endpointUrl = endpoints[env - 1];
        this.channelType = channel;
        this.context = context;
        this.pendingSubscriptions = new HashMap<Destination, LooperHolder>();
        this.pendingAttributes = new HashMap<Map<String, String>, LooperHolder>();
        this.store = PushPrefs.getInstance(context);
        this.subscriptionManager = new SubscriptionManager(this, channel);
        this.pendingExclusives = new HashMap<String, ListenerGroup>();
    }

    /**
     * Queues the destination before deciding when to send it, so the callback always arrives
     * through doSubscriptions, either now or after the token arrives.
     */
    public final void subscribe(Destination destination, ResultCallback callback, Looper looper) {
        // QUERY destinations throw before anything is queued; unsubscribe and listSubscriptions
        // apply the same rule.
        if (destination.type == EventType.QUERY) {
            throw new UnsupportedOperationException("Match query subscription not supported");
        }
        this.pendingSubscriptions.put(destination, new LooperHolder(callback, looper));
        if (NetworkHelper.networkAvailable(this.context, false)) {
            // With the network up but no token, the request only waits in pendingSubscriptions
            // until onAppTokenAvailable. Later requests that arrive while tokenPending is set do
            // not call markTokenPending again.
            if (this.appToken == null) {
                if (!this.tokenPending) {
                    markTokenPending();
                }
            }
            else {
                // Log calls are guarded by Log.sLevel, so their message strings are built only
                // when that level is enabled.
                if (Log.sLevel <= Log.INFO) {
                    Log.i(TAG, "has appToken already");
                }
                // Sends every queued destination, including those queued earlier while the token
                // was pending, not only this one.
                doSubscriptions();
            }
        }
        else {
            // return network not available error
            doSubscriptions();
        }
    }

    /**
     * Blocks on the network. It syncs the store, sends the delete only when the store says the
     * subscription exists, posts the result, and then reconciles the local record with that
     * result.
     */
    public final void unsubscribe(Destination destination, ResultCallback callback, Looper looper) {
        if (destination.type == EventType.QUERY) {
            throw new UnsupportedOperationException("Match query subscription not supported");
        }
        // The sync has to run before the existence check so that the decision uses the refreshed
        // record.
        this.subscriptionManager.syncSubscriptions(destination);
        final boolean needUnsubscribe = this.subscriptionManager.isSubscriptionExisting(destination);
        if (!needUnsubscribe && Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "no need to call YQL to unsubscribe " + destination);
        }
        PushErrorCode result = PushErrorCode.ERR_OK;
        if (needUnsubscribe) {
            // Only the error code is kept; the reply body is dropped.
            result = unsubscribeStatus(destination);
        }
        // The result is posted before the store is updated, so the callback can run before the
        // local record reflects this unsubscribe.
        notifyCallback(callback, result, looper, context);
        SubscriptionManager manager = this.subscriptionManager;
        try {
            if (needUnsubscribe) {
                // Outcomes: success with no record leaves the store as it is; success with a
                // record deletes it; failure with no record inserts an inactive record; failure
                // with an active record marks it inactive; failure with an inactive record changes
                // nothing. Only the changing cases are saved.
                int index = manager.store.indexOfSubscription(destination);
                boolean changed;
                if (result == PushErrorCode.ERR_OK) {
                    if (index == -1) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d(MANAGER_TAG, "onUnsubscribeComplete(), record does not exist and unsubscribe success, no update");
                        }
                        changed = false;
                    }
                    else {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d(MANAGER_TAG, "onUnsubscribeComplete(), delete local record");
                        }
                        manager.store.markSubscriptionDeleted(index);
                        manager.store.removeDeletedSubscriptions();
                        changed = true;
                    }
                }
                else if (index == -1) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(MANAGER_TAG, "onUnsubscribeComplete(), record does not exist and unsubscribe failure, insert an INACTIVE record");
                    }
                    manager.store.addSubscription(new SubscriptionRecord(destination, null, false));
                    changed = true;
                }
                else if (manager.store.isSubscribed(index)) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(MANAGER_TAG, "onUnsubscribeComplete(), record is ACTIVE and unsubscribe failure, update to INACTIVE");
                    }
                    manager.store.setSubscribed(index, false);
                    changed = true;
                }
                else {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(MANAGER_TAG, "onUnsubscribeComplete(), record is INACTIVE and unsubscribe failure, no update");
                    }
                    changed = false;
                }
                if (changed) {
                    manager.store.saveSubscriptions();
                }
            }
            // Runs even when no request was sent or no record changed.
            manager.retryInvalidSubscriptions(destination);
        }
        catch (JSONException e) {
            // A JSON error from the store is only logged; the callback has already been posted
            // with the server result.
            SubscriptionManager.logSyncError(e, "onUnsubscribeComplete()");
        }
    }

    /**
     * Syncs the store for the destination that matches the subscription, fills a fresh list
     * through getSubscriptions, and posts the list together with its code. Without a callback the
     * sync and lookup still run and the result is discarded.
     */
    public final void listSubscriptions(Subscription subscription, DestinationsCallback callback, Looper looper) {
        if (subscription.type == EventType.QUERY) {
            throw new UnsupportedOperationException("Match query subscription not supported");
        }
        this.subscriptionManager.syncSubscriptions(SubscriptionManager.toDestination(subscription));
        List<Destination> subscriptions = new ArrayList<Destination>();
        PushErrorCode result = this.subscriptionManager.getSubscriptions(subscription, subscriptions);
        if (callback != null) {
            if (looper == null) {
                looper = context.getMainLooper();
            }
            Handler handler = new Handler(looper);
            // The list goes to the callback by reference, with no copy made here.
            handler.post(new SubscriptionListCallbackTask(this, callback, subscriptions, result));
        }
    }

    /**
     * Lists the server-side subscriptions for subscription.key and appends one destination per
     * regInfos entry. Checks run in this order: network, then token, then the crumb for user
     * subscriptions. Each failure returns its code and leaves destinations untouched.
     */
    final PushErrorCode fetchSubscriptions(Subscription subscription, List<Destination> destinations) {
        PushErrorCode result;
        if (!NetworkHelper.networkAvailable(context, false)) {
            result = PushErrorCode.ERR_NETWORK;
        }
        else if (appToken == null) {
            result = PushErrorCode.ERR_APP_TOKEN;
        }
        else {
            HttpPost httpPost;
            // User subscriptions need a crumb and the cookie header; topic subscriptions use
            // neither.
            final boolean userBased = subscription.type == EventType.USER;
            String yql;
            String crumb = null;
            if (userBased) {
                // A null crumb means the crumb request failed in some way, and it is reported as a
                // server error.
                crumb = fetchCrumb(subscription.key, subscription.getCookie());
                if (crumb == null) {
                    return PushErrorCode.ERR_SERVER_INTERNAL;
                }
                // producer_key and app_id both take the package name. Caller-supplied values pass
                // through escapeYql; the package name does not.
                yql = String.format("select * from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and crumb=\"%s\"",
                        escapeYql(subscription.key), context.getPackageName(), escapeYql(channelType), escapeYql(appToken), context.getPackageName(), USER_VALUE, escapeYql(crumb));
            }
            else {
                yql = String.format("select * from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\"",
                        escapeYql(subscription.key), context.getPackageName(), escapeYql(channelType), escapeYql(appToken), context.getPackageName(), TOPIC_VALUE);
            }

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "list subscriptions YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendListSubscriptionsRequest(), UnsupportedEncodingException " + e.getMessage());
                }
                return PushErrorCode.ERR_HTTP;
            }
            if (userBased) {
                addCookieHeader(httpPost, subscription.getCookie());
            }
            // A non-200 reply arrives here as ERR_SERVER_INTERNAL and is not parsed.
            ActionTarget actionTarget = sendWithRetry(httpPost, endpointUrl);
            if (actionTarget.errorCode != PushErrorCode.ERR_OK) {
                result = actionTarget.errorCode;
            }
            else {
                String httpResponse = actionTarget.response;
                try {
                    // Expects {"query":{"results":{"json":{"regInfos":[{"target_id":...}]}}}}. A
                    // missing level throws JSONException, which is handled below.
                    JSONArray reg = new JSONObject(httpResponse).getJSONObject(KEY_QUERY)
                            .getJSONObject(KEY_RESULT).getJSONObject(KEY_JSON).getJSONArray(KEY_REG_INFOS);
                    for (int i = 0; i < reg.length(); i++) {
                        String topic = reg.getJSONObject(i).getString(KEY_TARGET_ID);
                        if (subscription.type == EventType.TOPIC) {
                            destinations.add(new TopicDestination(subscription.key, topic));
                        }
                        else {
                            // For user subscriptions the topic follows the first slash in
                            // target_id: "abc/news" gives topic "news", while an id with no slash
                            // gives a destination with no topic.
                            int pos = topic.indexOf("/");
                            if (pos == -1) {
                                destinations.add(new UserDestination(subscription.key, subscription.getCookie(), subscription.getYid()));
                            }
                            else {
                                destinations.add(new UserDestination(subscription.key, subscription.getCookie(), subscription.getYid(), topic.substring(pos + 1)));
                            }
                        }
                    }
                    result = PushErrorCode.ERR_OK;
                }
                catch (JSONException e) {
                    if (Log.sLevel <= Log.WARN) {
                        Log.w(TAG, "sendListSubscriptionsRequest(), JSONException " + e.getMessage());
                    }
                    // parse error
                    destinations.clear();
                    result = PushErrorCode.ERR_SERVER_INTERNAL;
                }
            }
        }
        return result;
    }

    /**
     * Drains pendingSubscriptions in the map's iteration order, which HashMap does not define. For
     * each entry it rechecks the channel id, syncs the store, sends only when the destination is
     * not active, posts the result, removes the entry, and then lets the manager record the
     * outcome. Each entry may block on the network.
     */
    private void doSubscriptions() {
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "start to doSubscription()");
        }
        Iterator<Map.Entry<Destination, LooperHolder>> iterator = pendingSubscriptions.entrySet().iterator();
        while (iterator.hasNext()) {
            String token = null;
            Map.Entry<Destination, LooperHolder> entry = iterator.next();
            Destination destination = entry.getKey();
            // Runs per entry and before the sync, so a channel id change is noticed before the
            // active check.
            subscriptionManager.checkChannelIdChange();
            subscriptionManager.syncSubscriptions(destination);
            // An active destination skips the server. It reports ERR_OK with a null response, and
            // onSubscribeComplete is told it was active.
            final boolean active = this.subscriptionManager.isSubscriptionActive(destination);
            PushErrorCode result = PushErrorCode.ERR_OK;
            if (active) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "subcription " + destination + " is already active, no need to call YQL");
                }
            }
            else {
                ActionRequest actionRequest = subscribeRequest(destination);
                result = actionRequest.errorCode;
                // The token comes from the reply and is null when the request failed or the reply
                // carried none.
                token = actionRequest.token;
            }
            LooperHolder holder = entry.getValue();
            // A null looper in the holder falls back to the main looper inside notifyCallback.
            notifyCallback(holder.callback, result, holder.looper, context);
            // Removing through the iterator avoids ConcurrentModificationException, which a remove
            // on the map itself would cause at the next call to next().
            iterator.remove();
            SubscriptionManager manager = this.subscriptionManager;
            try {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "onSubscribeComplete(), subscribe result is " + result);
                    Log.d(MANAGER_TAG, "onSubscribeComplete(), subscribe active is " + active);
                }
                // The token is parsed from the server reply, not the raw body,
                // and it is null when no token came back.
                manager.onSubscribeComplete(destination, result, token, active);
                // Runs after the outcome is recorded, for active and sent destinations alike.
                manager.retryInvalidSubscriptions(destination);
            }
            catch (JSONException e) {
                SubscriptionManager.logSyncError(e, "onSubscribeComplete()");
            }
        }
    }

    /**
     * Reads query.results.json.token from a subscribe reply. Returns null for a null body or when
     * any level or the token is missing.
     */
    private static final String parseAppToken(String httpResponse) {
        String token = null;
        if (httpResponse != null) {
            try {
                token = new JSONObject(httpResponse).getJSONObject(KEY_QUERY)
                    .getJSONObject(KEY_RESULT).getJSONObject(KEY_JSON).getString(KEY_TOKEN);
            }
            catch (JSONException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "getTokenFromOnePushResponse(), JSONException " + e.getMessage());
                }
            }
        }
        return token;
    }

    /**
     * Delivers the code asynchronously by posting to the given looper, or to the context's main
     * looper when none is given. A null callback makes this a no-op, and a new Handler is created
     * for each call.
     */
    private final static void notifyCallback(ResultCallback cb, PushErrorCode result, Looper looper, Context context) {
        if (cb != null) {
            if (looper == null) {
                looper = context.getMainLooper();
            }
            Handler handler = new Handler(looper);
            handler.post(new StatusCallbackTask(cb, result));
        }
    }

    /**
     * Builds and sends the insert for one destination. Checks run in this order: network, token,
     * then the crumb for the user type. Each failure yields a code with no token, and an HTTP
     * success attaches the token parsed from the reply.
     */
    final ActionRequest subscribeRequest(Destination destination) {
        final ActionRequest actionRequest;
        if (!NetworkHelper.networkAvailable(context, false)) {
            actionRequest = new ActionRequest(PushErrorCode.ERR_NETWORK);
        }
        else if (appToken == null) {
            actionRequest = new ActionRequest(PushErrorCode.ERR_APP_TOKEN);
        }
        else {
            final boolean userBased = destination.type == EventType.USER;
            HttpPost httpPost;
            String yql;
            String crumb = null;
            if (userBased) {
                crumb = fetchCrumb(destination.key, destination.getCookie());
                if (crumb == null) {
                    // Cannot get crumb, return server error
                    return new ActionRequest(PushErrorCode.ERR_SERVER_INTERNAL);
                }
                // The device id is the SHA-1 hex value from getDeviceId, recomputed on every
                // request.
                final String deviceId = getDeviceId(context);
                // A null or empty topic selects the shorter insert that has no topic column.
                if (TextUtils.isEmpty(destination.getTopic())) {
                    yql = String.format("insert into onepush.subscriptions(producer_id, producer_key, channel_type, channel_id, app_id, target_type, device_id, crumb)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")",
                                        escapeYql(destination.key), context.getPackageName(), escapeYql(channelType),
                                        escapeYql(appToken), context.getPackageName(), USER_VALUE, escapeYql(deviceId), escapeYql(crumb));
                }
                else {
                    yql = String.format("insert into onepush.subscriptions(producer_id, producer_key, channel_type, channel_id, app_id, target_type, topic, device_id, crumb)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")",
                                        escapeYql(destination.key), context.getPackageName(), escapeYql(channelType),
                                        escapeYql(appToken), context.getPackageName(), USER_VALUE, escapeYql(destination.getTopic()), escapeYql(deviceId), escapeYql(crumb));
                }
            }
            else {
                // topic based request
                yql = String.format("insert into onepush.subscriptions(producer_id, producer_key, channel_type, channel_id, app_id, target_type, target_id, device_id)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")",
                                    escapeYql(destination.key), context.getPackageName(), escapeYql(channelType), escapeYql(appToken), context.getPackageName(), TOPIC_VALUE, escapeYql(destination.getTopic()), escapeYql(getDeviceId(context)));
            }

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "subscribe YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendSubscriptionRequest(), UnsupportedEncodingException " + e.getMessage());
                }
                // Build post failure, return HTTP error
                return new ActionRequest(PushErrorCode.ERR_HTTP);
            }
            if (userBased) {
                // The cookie header is added only after the post is built, so the same post
                // carries both the form and the cookie.
                addCookieHeader(httpPost, destination.getCookie());
            }
            ActionTarget actionTarget = sendWithRetry(httpPost, endpointUrl);
            // Only ERR_OK parses the body; any other code is kept and the body is dropped.
            if (actionTarget.errorCode == PushErrorCode.ERR_OK) {
                actionRequest = new ActionRequest(PushErrorCode.ERR_OK, parseAppToken(actionTarget.response));
            }
            else {
                actionRequest = new ActionRequest(actionTarget.errorCode);
            }
        }
        return actionRequest;
    }

    /**
     * setHeader replaces any Cookie header already on the post instead of adding a second one.
     */
    private static void addCookieHeader(HttpPost httpPost, String cookie) {
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "user based request");
        }
        httpPost.setHeader("Cookie", cookie);
    }

    /**
     * Returns only the code, dropping the body that classifyResult would need.
     */
    final PushErrorCode unsubscribeStatus(Destination destination) {
        return unsubscribeRequest(destination).errorCode;
    }

    /**
     * Mirrors subscribeRequest with a delete and the same order of checks. User deletes match the
     * topic only when one is set, and topic deletes match target_id. The whole ActionTarget, body
     * included, is returned so that callers can classify it.
     */
    final ActionTarget unsubscribeRequest(Destination destination) {
        final ActionTarget actionTarget;
        if (!NetworkHelper.networkAvailable(context, false)) {
            actionTarget = new ActionTarget(PushErrorCode.ERR_NETWORK);
        }
        else if (appToken == null) {
            actionTarget = new ActionTarget(PushErrorCode.ERR_APP_TOKEN);
        }
        else {
            final boolean userBased = destination.type == EventType.USER;
            HttpPost httpPost;
            String yql;
            String crumb = null;
            if (userBased) {
                crumb = fetchCrumb(destination.key, destination.getCookie());
                if (crumb == null) {
                    // Cannot get crumb, return server error
                    return new ActionTarget(PushErrorCode.ERR_SERVER_INTERNAL);
                }
                if (TextUtils.isEmpty(destination.getTopic())) {
                    yql = String.format("delete from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and crumb=\"%s\"",
                                        escapeYql(destination.key), context.getPackageName(), escapeYql(channelType),
                                        escapeYql(appToken), context.getPackageName(), USER_VALUE, escapeYql(crumb));
                }
                else {
                    yql = String.format("delete from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and topic=\"%s\" and crumb=\"%s\"",
                                        escapeYql(destination.key), context.getPackageName(), escapeYql(channelType),
                                        escapeYql(appToken), context.getPackageName(), USER_VALUE, escapeYql(destination.getTopic()), escapeYql(crumb));
                }
            }
            else {
                // topic based request
                yql = String.format("delete from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and target_id=\"%s\"",
                                    escapeYql(destination.key), context.getPackageName(), escapeYql(channelType), escapeYql(appToken), context.getPackageName(), TOPIC_VALUE, escapeYql(destination.getTopic()));
            }

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "unsubscribe YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendUnsubscriptionRequest(), UnsupportedEncodingException " + e.getMessage());
                }
                // Building post failure, return HTTP error
                return new ActionTarget(PushErrorCode.ERR_HTTP);
            }
            if (userBased) {
                addCookieHeader(httpPost, destination.getCookie());
            }
            actionTarget = sendWithRetry(httpPost, endpointUrl);
        }
        return actionTarget;
    }

    /**
     * Deletes a subscription by its token alone, without appToken. The crumb request and the
     * Cookie header both use the B cookie from YIDCookie, so only network and crumb failures stop
     * it before the delete is sent.
     */
    private ActionTarget unsubscribeByToken(String producerKey, String token) {
        final ActionTarget unsubscribeResult;
        if (!NetworkHelper.networkAvailable(context, false)) {
            unsubscribeResult = new ActionTarget(PushErrorCode.ERR_NETWORK);
        }
        else {
            // The header value is "B=" followed by the cookie value that YIDCookie returns.
            String bCookie = "B=" + YIDCookie.getBcookie();
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "sendUnsubscriptionRequestByToken(), B cookie is set");
            }

            String crumb = null;
            HttpPost httpPost;
            crumb = fetchCrumb(producerKey, bCookie);
            if (crumb == null) {
                // Cannot get crumb, return server error
                return new ActionTarget(PushErrorCode.ERR_SERVER_INTERNAL);
            }
            String yql;
            // Token and crumb are the only match conditions; channel and package are not part of
            // this delete.
            yql = String.format("delete from onepush.subscriptions where token=\"%s\" and crumb=\"%s\"", escapeYql(token), escapeYql(crumb));

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "unsubscribe by token YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendUnsubscriptionRequestByToken(), UnsupportedEncodingException " + e.getMessage());
                }
                // Building post failure, return HTTP error
                return new ActionTarget(PushErrorCode.ERR_HTTP);
            }
            // Set directly, without addCookieHeader, because the crumb request above already used
            // the same cookie value.
            httpPost.setHeader("Cookie", bCookie);
            unsubscribeResult = sendWithRetry(httpPost, endpointUrl);
        }
        return unsubscribeResult;
    }

    /**
     * Escapes backslashes first, then double and single quotes, so that the backslashes added for
     * quotes are not doubled again. Example: a"b\c becomes a\"b\\c. A null value passes through,
     * and String.format then writes it as "null".
     */
    private static String escapeYql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
    }

    /**
     * The query goes in the form field q, and the reply format is fixed in the URL rather than in
     * the form.
     */
    private static HttpPost buildQueryPost(String endpointUrl, String query)
        throws UnsupportedEncodingException {
        ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>(3);
        values.add(new BasicNameValuePair("q", query));
        HttpPost httpPost = new HttpPost(endpointUrl + FORMAT);
        httpPost.setEntity(new UrlEncodedFormEntity(values));
        return httpPost;
    }

    /**
     * Sets connect and socket timeouts of 30 s each (30 * 1000 ms). Any exception, including one
     * from the factory, yields null, which sendWithRetry turns into ERR_HTTP without making an
     * attempt.
     */
    private static HttpClient createHttpClient(String endpointUrl) {
        HttpClient httpClient;
        try {
            httpClient = SNPHttpClientFactory.getHttpClient(endpointUrl);
            httpClient.getParams().setParameter("http.connection.timeout", 30 * 1000);
            httpClient.getParams().setParameter("http.socket.timeout", 30 * 1000);
        }
        catch (Exception e) {
            if (Log.sLevel <= Log.WARN) {
                Log.w(TAG, "getHttpClientForUNP(), Expcetion " + e.getMessage());
            }
            httpClient = null;
        }
        return httpClient;
    }

    /**
     * Collects the whole body in 512-byte chunks and decodes it as UTF-8 once at the end, so a
     * multi-byte character split across two chunks still decodes correctly. A null entity gives an
     * empty string, and the stream is closed even when reading throws.
     */
    private static String readEntity(HttpEntity httpEntity) throws IOException {
        InputStream in = null;
        StringBuilder sb = new StringBuilder(512);
        try {
            if (httpEntity != null) {
                in = httpEntity.getContent();
                byte[] buffer = new byte[512];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(512);
                int len;
                // read returns -1 at the end of the stream; the > 0 test also stops on a 0 return.
                while ((len = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, len);
                }
                sb.append(bytes.toString("UTF-8"));
            }
        }
        finally {
            closeQuietly(in);
        }
        return sb.toString();
    }

    /**
     * A close failure is only logged at DEBUG, so it never replaces the caller's result or
     * exception.
     */
    private static void closeQuietly(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        }
        catch (IOException e) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "closeInputStream(), IOException " + e.getMessage());
            }
        }
    }

    /**
     * Only raises the flag; requests queued from now on wait for onAppTokenAvailable.
     */
    protected void markTokenPending() {
        this.tokenPending = true;
    }

    /**
     * Replays everything queued during the wait: subscriptions first, then attribute maps, then
     * exclusive requests, removing each entry once it is handled. The bundle is not read here, so
     * appToken must already be set; otherwise the replayed subscription and attribute requests
     * report ERR_APP_TOKEN when the network is up.
     */
    protected void onAppTokenAvailable(Bundle bundle) {
        // Cleared before the replays so that setAttributes sends the map instead of queuing it
        // again.
        this.tokenPending = false;
        doSubscriptions();

        //处理get token之前的setAttributes请求
        Iterator<Map.Entry<Map<String, String>, LooperHolder>> attrIter = pendingAttributes.entrySet().iterator();
        while (attrIter.hasNext()) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "restart the set attribute request after get app token");
            }
            Map.Entry<Map<String, String>, LooperHolder> entry = attrIter.next();
            // setAttributes takes no looper, so a replayed result goes to the main looper.
            setAttributes(entry.getKey(), entry.getValue().callback);
            // setAttributes only queues while tokenPending is set, and it is cleared above, so
            // this map is not added to during the loop.
            attrIter.remove();
        }

        //处理get token之前的exclusive request
        Iterator<Map.Entry<String, ListenerGroup>> exclIter = pendingExclusives.entrySet().iterator();
        while (exclIter.hasNext()) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "restart the exclusive request after get app token");
            }
            Map.Entry<String, ListenerGroup> entry = exclIter.next();
            Set<Destination> destinations = entry.getValue().destinations;
            String category = entry.getKey();
            ResultCallback cb = entry.getValue().holder.callback;

            PushErrorCode result;
            if (appToken == null && tokenPending) {
                pendingExclusives.put(category, new ListenerGroup(destinations, new LooperHolder(cb, null)));
            }
            else {
                // Runs the exclusive subscription for the category synchronously and posts its
                // code to the main looper.
                result = subscriptionManager.handleExclusiveSubscribe(destinations, category);
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "exlusive subscribe result is " + result);
                }
                notifyCallback(cb, result, null, context);
            }
            exclIter.remove();
        }
    }

    /**
     * Hashes Build.SERIAL, used only from API 9 on and only when it is neither empty nor
     * "unknown", followed by ANDROID_ID. Without a serial only ANDROID_ID is hashed, and a null
     * ANDROID_ID is appended as the text "null".
     */
    static String getDeviceId(Context appContext) {
        StringBuilder sb = new StringBuilder();
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (!TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals("unknown")) {
                serial = Build.SERIAL;
            }
        }
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "Serial is " + serial);
        }
        if (serial != null) {
            sb.append(serial);
        }
        final String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "Android id is " + androidId);
        }
        sb.append(androidId);
        return sha1Hex(sb.toString());
    }

    /**
     * Each of the 20 digest bytes becomes two lowercase hex digits through %02x, giving 40
     * characters. A negative Byte is printed with 256 added, so -1 gives "ff". If hashing fails,
     * the input text is returned unhashed.
     */
    private static String sha1Hex(String text) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(text.getBytes("UTF-8"));
            final byte[] bytes = messageDigest.digest();
            Formatter formatter = new Formatter();
            for (byte b : bytes) {
                formatter.format("%02x", b);
            }
            String result = formatter.toString();
            formatter.close();
            return result;
        }
        catch (Exception e) {
            if (Log.sLevel <= Log.WARN) {
                Log.w(TAG, e.getMessage());
            }
            return text;
        }
    }

    /**
     * Works in three phases: an occasional sync of local attributes with the server, then sending
     * attributesMap unless the store already records it as set, then updating the store and
     * retrying earlier failures. The callback is posted between the second and third phases, and
     * the whole call blocks on the network.
     */
    public final void setAttributes(Map<String, String> attributesMap, ResultCallback cb) {
        // The callback is held with the queued map until onAppTokenAvailable replays it.
        if (appToken == null && tokenPending) {
            pendingAttributes.put(attributesMap, new LooperHolder(cb, null));
            return;
        }
        else if (!AttributeUtil.isValidAttributes(attributesMap)) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "attributes " + attributesMap + " contains illegal argument, invoke callback and returns directly");
            }
            notifyCallback(cb, PushErrorCode.ERR_SERVER_INTERNAL, null, context);
            return;
        }
        SubscriptionManager manager = this.subscriptionManager;
        try {
            manager.store.loadSubscriptionPreferences();
            SyncStatus syncStatus;
            // No time key means the first sync; 10 days or more since the last sync means a normal
            // sync; otherwise the server is not asked here. 864000000 ms is 10 × 24 × 3600 × 1000.
            if (!manager.store.prefs.contains(attributesTimeKey)) {
                syncStatus = SyncStatus.FIRST_SYNC_NEEDED;
            }
            else {
                long lastSyncTime = manager.store.prefs.getLong(attributesTimeKey, 0L);
                // attributes are synced again after 10 days
                if (System.currentTimeMillis() - lastSyncTime >= 864000000L) {
                    syncStatus = SyncStatus.NORMAL_SYNC_NEEDED;
                }
                else {
                    syncStatus = SyncStatus.NO_SYNC_NEEDED;
                }
            }
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(MANAGER_TAG, "syncAttributes(), sync status is " + syncStatus);
            }
            if (syncStatus == SyncStatus.FIRST_SYNC_NEEDED) {
                HashMap<String, String> serverAttributes = new HashMap<String, String>();
                PushErrorCode listResult = manager.server.listAttributes(serverAttributes);
                manager.lastResult = listResult;
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "doAttributesFirstSync(), list attributes is " + listResult);
                }
                // The time key is written only after a successful list, so a failed list makes the
                // next call try the first sync again.
                if (listResult == PushErrorCode.ERR_OK) {
                    Map<String, String> insertAttributes = manager.filterNewAttributes(serverAttributes);
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(MANAGER_TAG, "doAttributesFirstSync(), will insert attributes " + insertAttributes);
                    }
                    manager.store.putAttributes(insertAttributes);
                    manager.store.saveAttributesWithTime(System.currentTimeMillis());
                }
            }
            else if (syncStatus == SyncStatus.NORMAL_SYNC_NEEDED) {
                HashMap<String, String> serverAttributes = new HashMap<String, String>();
                PushErrorCode listResult = manager.server.listAttributes(serverAttributes);
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "doAttributesNormalSync(), list attributes is " + listResult);
                }
                if (listResult == PushErrorCode.ERR_OK) {
                    // The keys returned by filterNewAttributes are deleted on the server; if that
                    // delete fails they are queued as unset failures for the retry further down.
                    Set<String> unsetKeys = manager.filterNewAttributes(serverAttributes).keySet();
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(MANAGER_TAG, "doAttributesNormalSync(), will unset attributes " + unsetKeys);
                    }
                    if (unsetKeys.size() > 0) {
                        RealTimeSubscriptionBase owner = manager.server;
                        // Uses the current token; deletes for a previous channel use the channel
                        // stored under invalidChannelIdKey further down.
                        if (owner.unsetAttributesRequest(owner.appToken, unsetKeys).errorCode != PushErrorCode.ERR_OK) {
                            manager.store.putUnsetFailureAttributes(unsetKeys);
                        }
                    }
                    // Every locally stored attribute is then sent again. If that fails, they move
                    // from the stored set to the failure set, which is retried later in this same
                    // call.
                    Map<String, String> resetAttributes = manager.store.getAttributes();
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(MANAGER_TAG, "doAttributesNormalSync(), will reset attributes " + resetAttributes);
                    }
                    if (resetAttributes.size() > 0 && manager.server.setAttributesStatus(resetAttributes) != PushErrorCode.ERR_OK) {
                        manager.store.removeAttributes(resetAttributes.keySet());
                        manager.store.putFailureAttributes(resetAttributes);
                    }
                    // Written even when the resend failed, so the next normal sync is still 10
                    // days away.
                    manager.store.saveAttributesWithTime(System.currentTimeMillis());
                }
            }
        }
        catch (JSONException e) {
            // A store error ends only the sync phase; the request for attributesMap is still sent
            // below.
            SubscriptionManager.logSyncError(e, "syncAttributes()");
        }
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "check if attributesMap " + attributesMap + " are already set");
        }
        // When the store already records this exact map as set, nothing is sent and ERR_OK is
        // reported.
        boolean success = subscriptionManager.areAttributesSetSuccess(attributesMap);
        if (success) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "attributesMap are already set, no need to call YQL");
            }
        }
        else {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "attributes " + attributesMap + " are not set, should call YQL");
            }
        }
        PushErrorCode result = success ? PushErrorCode.ERR_OK : setAttributesStatus(attributesMap);
        notifyCallback(cb, result, null, context);
        manager = this.subscriptionManager;
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(MANAGER_TAG, "onSetAttributesComplete()");
        }
        try {
            // On success the map is stored and removed from the failure set; on failure its keys
            // leave the stored set and the map joins the failure set. In both cases its keys are
            // dropped from the unset failures.
            if (!success) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "onSetAttributesComplete(), YQL result is " + result);
                }
                if (result == PushErrorCode.ERR_OK) {
                    manager.store.putAttributes(attributesMap);
                    manager.store.removeFailureAttributes(attributesMap.keySet());
                }
                else {
                    manager.store.removeAttributes(attributesMap.keySet());
                    manager.store.putFailureAttributes(attributesMap);
                }
                manager.store.removeUnsetFailureAttributes(attributesMap.keySet());
                manager.store.saveAttributes();
            }
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(MANAGER_TAG, "retryForAttributes()");
            }
            // These retries run on every call that gets this far. SUCCESS or HARD_FAILURE clears
            // the queued entries, and only SUCCESS also stores them; SOFT_FAILURE keeps them for a
            // later call. Example: a 400 reply with "ret_code":-2 drops the set failures without
            // storing them.
            Map<String, String> setFailures = manager.store.getFailureAttributes();
            if (setFailures.size() > 0) {
                ResultCode retryResult = classifyResult(manager.server.setAttributesRequest(setFailures));
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "retryForSetFailureAttributes(), retry result is " + retryResult);
                }
                if (retryResult == ResultCode.SUCCESS || retryResult == ResultCode.HARD_FAILURE) {
                    manager.store.removeFailureAttributes(setFailures.keySet());
                    if (retryResult == ResultCode.SUCCESS) {
                        manager.store.putAttributes(setFailures);
                    }
                    manager.store.saveAttributes();
                }
            }
            // Pending deletes are sent with the current appToken as channel_id.
            Set<String> unsetFailures = manager.store.getUnsetFailureAttributeKeys();
            if (unsetFailures.size() > 0) {
                RealTimeSubscriptionBase owner = manager.server;
                ResultCode retryResult = classifyResult(owner.unsetAttributesRequest(owner.appToken, unsetFailures));
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "retryForUnsetFailureAttributes(), unset retry result is " + retryResult);
                }
                if (retryResult == ResultCode.SUCCESS || retryResult == ResultCode.HARD_FAILURE) {
                    manager.store.removeUnsetFailureAttributes(unsetFailures);
                    manager.store.saveAttributes();
                }
            }
            // Attributes left under an earlier channel id are deleted using that id as channel_id.
            // The id must be present and the key set non-empty.
            String invalidChannel = manager.store.prefs.getString(invalidChannelIdKey, null);
            Set<String> invalidAttributes = manager.store.getInvalidAttributeKeys();
            if (invalidChannel != null && invalidAttributes.size() > 0) {
                ResultCode retryResult = classifyResult(manager.server.unsetAttributesRequest(invalidChannel, invalidAttributes));
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(MANAGER_TAG, "retryForInvalidAttributes(), unset retry result is " + retryResult);
                }
                if (retryResult == ResultCode.SUCCESS || retryResult == ResultCode.HARD_FAILURE) {
                    manager.store.removeInvalidAttributes(invalidAttributes);
                    SubscriptionManagerDAO storage = manager.store;
                    // Only the invalid key list is rewritten, and the stored channel id stays in
                    // prefs. apply() writes asynchronously.
                    storage.prefsEditor.putString(invalidAttributesKey, storage.invalidAttributes.toString()).apply();
                }
            }
        }
        catch (JSONException e) {
            SubscriptionManager.logSyncError(e, "onSetAttributesComplete()");
        }
    }

    private PushErrorCode setAttributesStatus(Map<String, String> attributesMap) {
        ActionTarget actionTarget = setAttributesRequest(attributesMap);
        return actionTarget.errorCode;
    }

    /**
     * Inserts the whole map as one JSON object string inside a single-quoted literal. escapeYql
     * escapes its quotes, so {"k":"v"} is sent as '{\"k\":\"v\"}'. Network and token are checked
     * before the query is built.
     */
    private ActionTarget setAttributesRequest(Map<String, String> attributesMap) {
        final ActionTarget actionTarget;
        if (!NetworkHelper.networkAvailable(context, false)) {
            actionTarget = new ActionTarget(PushErrorCode.ERR_NETWORK);
        }
        else if (appToken == null) {
            actionTarget = new ActionTarget(PushErrorCode.ERR_APP_TOKEN);
        }
        else {
            HttpPost httpPost;
            String yql = String.format("insert into onepush.attributes(producer_id, producer_key, app_id, channel_type, channel_id, attributes)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",'%s')",
                                        PRODUCER_VALUE, context.getPackageName(), context.getPackageName(),
                                        escapeYql(channelType), escapeYql(appToken), escapeYql(new JSONObject(attributesMap).toString()));

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "set attributes YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendSettingAttributesRequest(), UnsupportedEncodingException " + e.getMessage());
                }
                // Build post failure, return HTTP error
                return new ActionTarget(PushErrorCode.ERR_HTTP);
            }
            actionTarget = sendWithRetry(httpPost, endpointUrl);
        }
        return actionTarget;
    }

    /**
     * Takes the channel id as a parameter so that it can delete under an earlier channel id as
     * well as under appToken. The keys go as a JSON array: keys a and b become '[\"a\",\"b\"]'
     * after escaping, in the set's iteration order.
     */
    private ActionTarget unsetAttributesRequest(String oldToken, Set<String> deletedAttributesSet) {
        ActionTarget actionTarget;
        if (!NetworkHelper.networkAvailable(context, false)) {
            actionTarget= new ActionTarget(PushErrorCode.ERR_NETWORK);
        }
        else if (oldToken == null) {
            actionTarget = new ActionTarget(PushErrorCode.ERR_APP_TOKEN);
        }
        else {
            HttpPost httpPost;
            String yql =  String.format("delete from onepush.attributes where producer_id=\"%s\" and producer_key=\"%s\" and " +
                    "app_id=\"%s\" and " + "channel_type=\"%s\" and channel_id=\"%s\" and attributes='%s'", PRODUCER_VALUE,
                                        context.getPackageName(), context.getPackageName(),
                                        escapeYql(channelType), escapeYql(oldToken), escapeYql(new JSONArray(deletedAttributesSet).toString()));

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "unset attributes YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendSettingAttributesRequest(), UnsupportedEncodingException " + e.getMessage());
                }
                // Build post failure, return HTTP error
                return new ActionTarget(PushErrorCode.ERR_HTTP);
            }
            actionTarget = sendWithRetry(httpPost, endpointUrl);
        }
        return actionTarget;
    }


    /**
     * Copies each key of query.results.json into attributesMap as a string. Unlike
     * fetchSubscriptions, a reply that does not parse still returns ERR_OK with an emptied map, so
     * a sync then treats the server as holding no attributes.
     */
    private PushErrorCode listAttributes(Map<String, String> attributesMap) {
        final PushErrorCode result;
        if (!NetworkHelper.networkAvailable(context, false)) {
            result= PushErrorCode.ERR_NETWORK;
        }
        else if (appToken == null) {
            result = PushErrorCode.ERR_APP_TOKEN;
        }
        else {
            HttpPost httpPost;
            String yql = String.format("select * from onepush.attributes where producer_id=\"%s\" and producer_key=\"%s\" and " +
                    "app_id=\"%s\" and " + "channel_type=\"%s\" and channel_id=\"%s\"", PRODUCER_VALUE,
                    context.getPackageName(), context.getPackageName(), escapeYql(channelType), escapeYql(appToken));

            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "list attributes YQL is " + yql);
            }
            try {
                httpPost = buildQueryPost(endpointUrl, yql);
            }
            catch (UnsupportedEncodingException e) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "sendListAttributesRequest(), UnsupportedEncodingException " + e.getMessage());
                }
                // Build post failure, return HTTP error
                return PushErrorCode.ERR_HTTP;
            }
            ActionTarget actionTarget = sendWithRetry(httpPost, endpointUrl);
            if (actionTarget.errorCode != PushErrorCode.ERR_OK) {
                result = actionTarget.errorCode;
            }
            else {
                String httpResponse = actionTarget.response;
                try {
                    JSONObject obj = new JSONObject(httpResponse).getJSONObject(KEY_QUERY).getJSONObject(KEY_RESULT).getJSONObject(KEY_JSON);
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        attributesMap.put(key, obj.getString(key));
                    }
                }
                catch (JSONException e) {
                    if (Log.sLevel <= Log.INFO) {
                        Log.i(TAG, "sendListAttributesRequest(), JSONException " + e.getMessage());
                    }
                    // parse error, treat as empty
                    attributesMap.clear();
                }
                result = PushErrorCode.ERR_OK;
            }
        }
        return result;
    }

    /**
     * Makes up to four attempts on the calling thread. A 200 reply gives ERR_OK; any other status
     * gives ERR_SERVER_INTERNAL with the body kept; an IOException gives ERR_HTTP. Both kinds of
     * failure are retried. Once attempts run out, it returns the last code together with the last
     * body read, which may come from an earlier attempt if the final one threw.
     */
    private static ActionTarget sendWithRetry(HttpPost httpPost, String endpointUrl) {
        HttpClient httpClient = createHttpClient(endpointUrl);
        if (httpClient != null) {
            PushErrorCode errorCode;
            String httpResponse = null;
            int tryNum = 0;
            while (true) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d(TAG, "try sending http request " + (tryNum + 1) + " time(s)");
                }
                errorCode = PushErrorCode.ERR_HTTP;
                InputStream in = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    StatusLine statusLine = response.getStatusLine();
                    // A missing status line counts as status 0 and therefore as
                    // ERR_SERVER_INTERNAL.
                    int statusCode = statusLine == null ? 0 : statusLine.getStatusCode();
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(TAG, "status code is " + statusCode);
                    }
                    // The body is read for every status, so error replies reach classifyResult.
                    httpResponse = readEntity(response.getEntity());
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(TAG, "http response is " + httpResponse);
                    }

                    errorCode = (statusCode == HttpStatus.SC_OK) ? PushErrorCode.ERR_OK : PushErrorCode.ERR_SERVER_INTERNAL;
                }
                catch (IOException e) {
                    if (Log.sLevel <= Log.WARN) {
                        Log.w(TAG, "sendHttpRequest(), IOException " + e.getMessage());
                    }
                }
                finally {
                    closeQuietly(in);
                }
                if (errorCode == PushErrorCode.ERR_OK) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(TAG, "http request success at " + (tryNum + 1) + " time(s) try");
                    }
                    break;
                }
                else {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d(TAG, "http request failure at " + (tryNum + 1) + " time(s) try with error code " + errorCode.name());
                    }
                    // tryNum counts failed attempts from 0, and once it reaches 3 no delay is
                    // left. Trace: attempt 1 fails, sleep 500; attempt 2 fails, sleep 800; attempt
                    // 3 fails, sleep 1000; attempt 4 fails, return.
                    if (tryNum == retryDelays.length) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d(TAG, "will NOT retry anymore");
                        }
                        return new ActionTarget(errorCode, httpResponse);
                    }
                    else {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d(TAG, "will retry after " + retryDelays[tryNum] + " ms");
                        }
                        try {
                            Thread.sleep(retryDelays[tryNum]);
                        }
                        catch (InterruptedException e) {
                            if (Log.sLevel <= Log.DEBUG) {
                                Log.d(TAG, "sendHttpPostRequest(), InterruptedException " + e.getMessage());
                            }
                        }
                    }
                }
                tryNum += 1;
            }
            return new ActionTarget(PushErrorCode.ERR_OK, httpResponse);
        }
        else {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d(TAG, "sendHttpRequest(), get httpclient failure");
            }
            return new ActionTarget(PushErrorCode.ERR_HTTP);
        }
    }

    /**
     * Asks the endpoint to issue a crumb for the producer and sends the caller's cookie with the
     * request. Returns null when the post cannot be built, all attempts fail, the reply does not
     * parse, or json.crumb is absent or JSON null. Callers in this class turn null into
     * ERR_SERVER_INTERNAL.
     */
    private String fetchCrumb(String producerId, String cookie) {
        String crumb = null;
        String yql = String.format("select * from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and issue_crumb=\"true\"",
                                escapeYql(producerId), this.context.getPackageName());
        if (Log.sLevel <= Log.DEBUG) {
            Log.d(TAG, "Get crumb YQL is " + yql);
        }
        HttpPost httpPost;
        try {
            httpPost = buildQueryPost(this.endpointUrl, yql);
        }
        catch (UnsupportedEncodingException e) {
            if (Log.sLevel <= Log.WARN) {
                Log.w(TAG, "getCrumb(), UnsupportedEncodingException " + e.getMessage());
            }
            // Building post failure, return null crumb
            return crumb;
        }
        addCookieHeader(httpPost, cookie);
        ActionTarget response = sendWithRetry(httpPost, this.endpointUrl);
        if (response.errorCode == PushErrorCode.ERR_OK) {
            String httpResponse = response.response;
            try {
                JSONObject json = new JSONObject(httpResponse).getJSONObject(KEY_QUERY)
                        .getJSONObject(KEY_RESULT).getJSONObject(KEY_JSON);
                if (!json.isNull(KEY_CRUMB)) {
                    crumb = json.getString(KEY_CRUMB);
                }
            }
            catch (JSONException e) {
                // Get crumb failure, response contains no crumb
                if (Log.sLevel <= Log.WARN) {
                    Log.w(TAG, "getCrumb(), JSONException " + e.getMessage());
                }

            }
        }
        return crumb;
    }
    /**
     * Unsubscribes by token and classifies the result with the same rules as other retries.
     */
    final ResultCode unsubscribeByTokenAndClassify(String producerKey, String token) {
        // The result comes from classifyResult, so token deletes follow the same rules as the
        // attribute retries.
        return classifyResult(unsubscribeByToken(producerKey, token));
    }

    /**
     * Sorts a reply into SUCCESS, HARD_FAILURE or SOFT_FAILURE. The retries in this class drop a
     * queued entry on the first two results and keep it on the third.
     */
    static ResultCode classifyResult(ActionTarget result) {
        // Substrings looked for in error.description when error.status is "400". The quotes are
        // part of the text, so "ret_code": -2 with a space does not match, and contains() also
        // matches "ret_code":-20.
        final String hardCode[] = {   "\"ret_code\":-2",
                                   "\"ret_code\":-3",
                                   "\"ret_code\":-5",
                                   "\"ret_code\":-6"
                               };

        // Looked for only when error.status is "401". Either the ret_code -1 text or the literal
        // invalid-token message makes the failure hard.
        final String authCode[] = { "\"ret_code\":-1",
                                    "Unauthorized: invalid token"
                                  };

        String httpBody = result.response;
        try {
            if (result.errorCode == PushErrorCode.ERR_OK) {
                // A 200 reply whose query.results is null or absent counts as HARD_FAILURE. A 200
                // body that is not JSON or has no query object falls to the catch and counts as
                // SOFT_FAILURE.
                return new JSONObject(httpBody).getJSONObject(KEY_QUERY).isNull(KEY_RESULT) ? ResultCode.HARD_FAILURE : ResultCode.SUCCESS;
            }
            else if (result.errorCode == PushErrorCode.ERR_SERVER_INTERNAL) {
                // Only ERR_SERVER_INTERNAL is inspected further; every other code is SOFT_FAILURE.
                // A null body, as from a failed crumb request, is also SOFT_FAILURE.
                if (httpBody != null) {
                    JSONObject errorResp = new JSONObject(httpBody).getJSONObject("error");
                    String description = errorResp.getString("description");

                    if (errorResp.getString("status").equals("400")) {
                        for (int i = 0; i < hardCode.length; i++) {
                            if (description.contains(hardCode[i])) {
                                return ResultCode.HARD_FAILURE;
                            }
                        }
                    }

                    if (errorResp.getString("status").equals("401")) {
                        for (int i = 0; i < authCode.length; i++) {
                            if (description.contains(authCode[i])) {
                                return ResultCode.HARD_FAILURE;
                            }
                        }
                    }
                }

            }
        }
        catch (JSONException e) {
            if (Log.sLevel <= Log.WARN) {
                Log.w(TAG, "sendUnsubscriptionRetry(), JSONException " + e.getMessage());
            }
        }
        return ResultCode.SOFT_FAILURE;
    }
}
