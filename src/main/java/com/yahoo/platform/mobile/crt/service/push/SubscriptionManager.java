/*
 * Keeps a locally persisted list of push subscriptions in step with the server's list, and answers
 * queries against it. syncSubscriptions reads the stored sync time for each yid and key and
 * chooses one of three paths: a first sync that adopts the server list, a normal sync, or nothing.
 * A normal sync re-subscribes local active records and unsubscribes server entries that have no
 * local match. Both kinds of sync record a new sync time only when the server fetch returns
 * ERR_OK. Subscribe outcomes, channel id changes, retries of pending unsubscribes and
 * exclusive-subscribe requests all edit the same store, whose record and invalid lists later calls
 * read back. Records are marked deleted and then dropped with removeDeletedSubscriptions, and
 * changes reach storage through saveSubscriptions or the preferences editor.
 */
package com.yahoo.platform.mobile.crt.service.push;

import com.yahoo.platform.mobile.push.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SubscriptionManager {
    /**
     * Backing store for subscription records, sync times, attributes and the stored channel id;
     * this class also swaps its subscriptions and invalidSubscriptions arrays directly.
     */
    SubscriptionManagerDAO store;
    /**
     * Performs the fetch, subscribe and unsubscribe calls; its context is read at construction and
     * its appToken by checkChannelIdChange.
     */
    final RealTimeSubscriptionBase server;
    PushErrorCode lastResult;
    /**
     * Null until doFirstSync runs on this instance; getSubscriptions maps null to ERR_NETWORK.
     */
    private PushErrorCode firstSyncResult;

    public SubscriptionManager(RealTimeSubscriptionBase server, String channel) {
        this.server = server;
        this.store = new SubscriptionManagerDAO(this.server.context, channel);
    }

    /**
     * Preferences are reloaded first so the sync-time check sees stored state; a JSONException at
     * any step is logged and the sync is abandoned without rethrowing.
     */
    public final void syncSubscriptions(Destination destination) {
        try {
            this.store.loadSubscriptionPreferences();
            String yid = destination.getYid();
            String key = destination.key;

            SyncStatus syncStatus;
            // A missing sync time means no first sync has succeeded yet, because updateSyncTime
            // runs only after an ERR_OK fetch.
            if (!this.store.hasSyncTime(yid, key)) {
                syncStatus = SyncStatus.FIRST_SYNC_NEEDED;
            } else {
                long syncTime;
                SubscriptionManagerDAO dao = this.store;
                // Sync times are a JSON object keyed by yid, with a null yid looked up under the
                // empty-string key; each entry holds per-key times in milliseconds, since they are
                // compared with currentTimeMillis.
                String yidKey = yid == null ? "" : yid;
                JSONObject jsonObject = dao.subscriptionsSyncTime.getJSONObject(yidKey);
                syncTime = jsonObject.getLong(key);

                // a normal sync is due once ten days have passed since the last one
                if (System.currentTimeMillis() - syncTime >= 864000000L) {
                    // Example: a sync 11 days ago gives 950,400,000 ms, past the threshold, so a
                    // normal sync runs; one 3 days ago, or a clock set back so the difference is
                    // negative, gives NO_SYNC_NEEDED.
                    syncStatus = SyncStatus.NORMAL_SYNC_NEEDED;
                } else {
                    syncStatus = SyncStatus.NO_SYNC_NEEDED;
                }
            }

            if (Log.sLevel <= Log.DEBUG) {
                Log.d("SubscriptionManager", "syncSubscriptions(), sync status is " + syncStatus);
            }

            // NO_SYNC_NEEDED matches neither branch, so nothing is fetched.
            if (syncStatus == SyncStatus.FIRST_SYNC_NEEDED) {
                doFirstSync(destination);
            } else if (syncStatus == SyncStatus.NORMAL_SYNC_NEEDED) {
                doNormalSync(destination);
            }
        } catch (JSONException e) {
            logSyncError(e, "syncSubscriptions()");
        }

    }

    /**
     * Adopts the server's list: every returned destination becomes or stays a subscribed record,
     * while local records the server did not return are left untouched.
     */
    private void doFirstSync(Destination destination) throws JSONException {
        ArrayList subscriptions = new ArrayList();
        String key = destination.key;
        String yid = destination.getYid();
        // Topic requests carry only the key; user requests also carry the destination's cookie and
        // yid.
        Subscription subscription = destination.type == EventType.TOPIC ? new TopicSubscription(key) : new UserSubscription(key, destination.getCookie(), yid);
        PushErrorCode ps = this.server.fetchSubscriptions(subscription, subscriptions);
        // Kept whatever the outcome, because getSubscriptions reports it until a sync time
        // exists.
        this.firstSyncResult = ps;
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("SubscriptionManager", "doFirstSync(), list result is " + ps);
        }

        // The fetched list is read only on ERR_OK; any other status leaves the store unchanged.
        if (ps == PushErrorCode.ERR_OK) {
            Iterator iterator = subscriptions.iterator();

            while (iterator.hasNext()) {
                Destination s = (Destination) iterator.next();
                // An existing record keeps its token, and only its subscribed flag is set.
                int index = this.store.indexOfSubscription(s);
                if (index == -1) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "doSubscriptionsFirstSync(), insert ACTIVE record " + s);
                    }

                    // Inserted without a token, so isSubscriptionActive treats it as inactive
                    // until a subscribe supplies one.
                    this.store.addSubscription(new SubscriptionRecord(s, null, true));
                } else {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "doSubscriptionsFirstSync(), update subscription to ACTIVE");
                    }

                    this.store.setSubscribed(index, true);
                }
            }

            // Written only on ERR_OK, so a failed fetch leaves FIRST_SYNC_NEEDED for the next
            // call.
            this.store.updateSyncTime(yid, key);
        }

    }

    /**
     * Reconciles local records with the server for one type, key and yid in two passes: matching
     * active local records are re-subscribed, then server entries left unmatched are unsubscribed.
     */
    private void doNormalSync(Destination appSubscription) throws JSONException {
        List<Destination> serverSubscriptions = new ArrayList();
        EventType type = appSubscription.type;
        String key = appSubscription.key;
        String cookie = appSubscription.getCookie();
        String yid = appSubscription.getYid();
        Subscription subscription = type == EventType.TOPIC
                ? new TopicSubscription(key)
                : new UserSubscription(key, cookie, yid);
        PushErrorCode ps = this.server.fetchSubscriptions(subscription, serverSubscriptions);
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), list result is " + ps);
        }

        if (ps == PushErrorCode.ERR_OK) {
            boolean hasDelete = false;

            // count is taken before the loop and records are removed only after both passes, so i
            // keeps addressing the same record throughout.
            int count = this.store.subscriptions.length();

            for (int i = 0; i < count; ++i) {
                SubscriptionRecord record = this.store.getSubscription(i);
                Destination local = record.subscription;
                EventType localType = local.type;
                String localKey = local.key;
                // Only active records for exactly this type, key and yid take part; a null yid
                // matches only a null yid.
                if (record.active && type == localType && key.equals(localKey) && equalsNullable(yid, local.getYid())) {
                    // User destinations are rebuilt with the caller's current cookie before they
                    // are sent and compared, since the stored cookie may differ.
                    Destination newDestination = withCookie(local, cookie);
                    ActionRequest request = this.server.subscribeRequest(newDestination);
                    if (request.errorCode == PushErrorCode.ERR_OK) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), re-sub success for subscription " + newDestination);
                        }

                        // A successful re-subscribe replaces the stored token with the fresh one.
                        this.store.setToken(i, request.token);
                    } else if (!serverSubscriptions.contains(newDestination)) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), re-sub failure for subscription " + newDestination);
                            Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), this record does not exist at server side, so delete it");
                        }

                        this.store.markSubscriptionDeleted(i);
                        hasDelete = true;
                    }

                    // Runs whatever the re-subscribe result, so after the loop serverSubscriptions
                    // holds only entries with no matching active local record.
                    serverSubscriptions.remove(newDestination);
                }
            }

            // Each leftover server entry is unsubscribed. On success its local record, if any, is
            // deleted. On failure with no record, an inactive tokenless record is added so
            // retryShouldDeleteSubscriptions can try again.
            Iterator iterator = serverSubscriptions.iterator();

            while (iterator.hasNext()) {
                Destination invalidSubscription = (Destination) iterator.next();
                Destination d = withCookie(invalidSubscription, appSubscription.getCookie());
                PushErrorCode status = this.server.unsubscribeStatus(d);
                // The lookup uses the entry as the server returned it, not the copy with the
                // rewritten cookie that was sent.
                int index = this.store.indexOfSubscription(invalidSubscription);
                if (status == PushErrorCode.ERR_OK) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), unsubscribe success for subscription " + d);
                    }

                    if (index != -1) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), unsubscribe success, delete the record");
                        }

                        this.store.markSubscriptionDeleted(index);
                        hasDelete = true;
                    }
                } else {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), unsubscribe failure for subscription " + d);
                    }

                    if (index == -1) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), unsubscribe failure, insert an INACTIVE record");
                        }

                        this.store.addSubscription(new SubscriptionRecord(invalidSubscription, null, false));
                    }
                }
            }

            // Removal is batched after both passes so the indexes used above are not shifted
            // mid-loop.
            if (hasDelete) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "doSubscriptionsNormalSync(), has DELETED records to remove");
                }

                this.store.removeDeletedSubscriptions();
            }

            // Refreshed even when some re-subscribes or unsubscribes failed; only the fetch status
            // decides it.
            this.store.updateSyncTime(yid, key);
        }

    }

    /**
     * A record counts as active only when its subscribed flag is set and it holds a token. Missing
     * records and JSON errors both give false, so a tokenless first-sync record is subscribed
     * again by handleExclusiveSubscribe.
     */
    public final boolean isSubscriptionActive(Destination destination) {
        try {
            int index = this.store.indexOfSubscription(destination);
            if (index != -1) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "query subscription index is " + index);
                    Log.d("SubscriptionManager", "active is " + this.store.isSubscribed(index) + ", token==null is " + (this.store.getToken(index) == null));
                }

                return this.store.isSubscribed(index) && this.store.getToken(index) != null;
            }

            if (Log.sLevel <= Log.DEBUG) {
                Log.d("SubscriptionManager", "query subscription does not exist");
            }
        } catch (JSONException e) {
            logSyncError(e, "isSubscriptionActive()");
        }

        return false;
    }

    /**
     * Applies a subscribe result to the store. forceSuccess skips every record change and just
     * saves. ERR_OK inserts or updates an active record with the token. ERR_NETWORK, or any
     * failure for an unstored record, changes and saves nothing. Any other failure on a stored
     * record deletes it.
     */
    final void onSubscribeComplete(Destination subscription, PushErrorCode status, String token, boolean forceSuccess) throws JSONException {
        boolean success = forceSuccess;
        if (!forceSuccess) {
            int index = this.store.indexOfSubscription(subscription);
            if (status == PushErrorCode.ERR_OK) {
                success = true;
                if (index == -1) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "onSubscribeComplete(), insert new ACTIVE record");
                    }

                    SubscriptionRecord record = new SubscriptionRecord(subscription, token, true);
                    this.store.addSubscription(record);
                } else {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "onSubscribeComplete(), update existing record to ACTIVE");
                    }

                    this.store.setToken(index, token);
                    this.store.setSubscribed(index, true);
                }
            } else if (status == PushErrorCode.ERR_NETWORK || index == -1) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "onSubscribeComplete(), do not update local record");
                }
            } else {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "onSubscribeComplete(), network avaiable but YQL fails, delete local record");
                }

                // Marked and removed at once, since this path touches a single index and no loop
                // depends on its position.
                this.store.markSubscriptionDeleted(index);
                this.store.removeDeletedSubscriptions();
                success = true;
            }
        }

        if (success) {
            this.store.saveSubscriptions();
        }

    }

    /**
     * Compares the server's current app token with the stored channel id. The first time, the id
     * is simply stored. When it differs, current subscriptions move to the invalid list,
     * attributes are reset, and every list plus the new and old ids go out in one editor apply.
     */
    public final void checkChannelIdChange() {
        try {
            this.store.loadSubscriptionPreferences();
            String channelId = this.server.appToken;
            // Without an app token nothing is compared or stored.
            if (channelId == null) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "checkChannelIdChange(), no app token, return directly");
                }

            } else {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "checkChannelIdChange(), channel id in use is " + channelId);
                }

                if (!this.store.prefs.contains("channel_id")) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "checkChannelIdChange(), no channel id in storage");
                    }

                    this.store.prefsEditor.putString("channel_id", channelId).apply();
                } else {
                    String savedId = this.store.prefs.getString("channel_id", null);
                    if (!channelId.equals(savedId)) {
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "checkChannelIdChange(), id changed, old id is " + savedId);
                        }

                        // Old records become the invalid list so retryInvalidSubscriptions can
                        // unsubscribe them by token later; anything already in the invalid list is
                        // replaced, and the live list starts empty.
                        this.store.invalidSubscriptions = this.store.subscriptions;
                        this.store.subscriptions = new JSONArray();
                        this.store.resetAttributes();
                        this.store.prefsEditor.putString("subscriptions", this.store.subscriptions.toString()).putString("invalid_subscriptions", this.store.invalidSubscriptions.toString()).putString("attributes", this.store.attributes.toString()).putString("set_failure_attributes", this.store.setFailureAttributes.toString()).putString("unset_failure_attributes", this.store.unsetFailureAttributes.toString()).putString("invalid_attributes", this.store.invalidAttributes.toString()).putString("channel_id", channelId).putString("invalid_channel_id", savedId).apply();
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "checkChannelIdChange(), has committed preferences after channel id change");
                        }

                    }
                }
            }
        } catch (JSONException e) {
            logSyncError(e, "checkChannelIdChange()");
        }

    }

    /**
     * Runs retryShouldDeleteSubscriptions on the live list first, then walks the invalid list.
     * Entries without a token are dropped. Entries with one are unsubscribed by key and token and
     * dropped on SUCCESS or HARD_FAILURE; any other result keeps them for the next call.
     */
    final void retryInvalidSubscriptions(Destination subscription) throws JSONException {
        boolean hasDelete = false;

        int index;
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("SubscriptionManager", "retryForShouldDeleteSubscriptionRecords()");
        }

        this.retryShouldDeleteSubscriptions(subscription);

        int count = this.store.invalidSubscriptions.length();

        String token;
        for (index = 0; index < count; ++index) {
            // optString with a null default gives null when the token field is absent, which sends
            // the entry down the drop path.
            token = this.store.invalidSubscriptions.getJSONObject(index).optString("token", null);
            if (token == null) {
                // Entries are only marked inside the loop and removed together afterwards, so
                // index stays aligned with count.
                this.store.invalidSubscriptions.getJSONObject(index).put("state", -1);
                hasDelete = true;
            } else {
                SubscriptionRecord record = SubscriptionManagerDAO.subscriptionFromJson(this.store.invalidSubscriptions.getJSONObject(index));
                ResultCode result = this.server.unsubscribeByTokenAndClassify(record.subscription.key, token);
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "performRetryForInvalidSubscriptions(), retry result is " + result);
                }

                if (result == ResultCode.SUCCESS || result == ResultCode.HARD_FAILURE) {
                    this.store.invalidSubscriptions.getJSONObject(index).put("state", -1);
                    hasDelete = true;
                }
            }
        }

        if (hasDelete) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("SubscriptionManager", "performRetryForInvalidSubscriptions(), has invalid records to delete");
            }

            SubscriptionManagerDAO dao = this.store;
            // The array is turned into a list, filtered, and turned back, and only the invalid
            // list is written to preferences.
            ArrayList invalidSubscriptionsList = SubscriptionManagerDAO.toJsonObjectList(dao.invalidSubscriptions);
            SubscriptionManagerDAO.removeDeletedEntries(invalidSubscriptionsList);
            this.store.invalidSubscriptions = SubscriptionManagerDAO.toJsonArray(invalidSubscriptionsList);
            this.store.prefsEditor.putString("invalid_subscriptions", this.store.invalidSubscriptions.toString()).apply();
        }

    }

    /**
     * Retries the unsubscribe of every live record whose subscribed flag is off. Records with a
     * token go by key and token. Tokenless records need a destination rebuilt from the record.
     * Records are deleted on SUCCESS or HARD_FAILURE, and the store is saved only if something was
     * deleted.
     */
    private void retryShouldDeleteSubscriptions(Destination subscription) throws JSONException {
        boolean hasDelete = false;


        int count = this.store.subscriptions.length();

        for (int i = 0; i < count; ++i) {
            if (!this.store.isSubscribed(i)) {
                SubscriptionRecord record = this.store.getSubscription(i);
                Destination local = record.subscription;
                String key = local.key;
                String token = record.token;
                ResultCode result;
                if (token != null) {
                    result = this.server.unsubscribeByTokenAndClassify(key, token);
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "performRetryForShouldDeleteSubscriptions(), retry unsubscription " + local.toString());
                        Log.d("SubscriptionManager", "performRetryForShouldDeleteSubscriptions(), retry by token result is " + result);
                    }

                    if (result == ResultCode.SUCCESS || result == ResultCode.HARD_FAILURE) {
                        hasDelete = true;
                        this.store.markSubscriptionDeleted(i);
                    }
                } else {
                    String topic = local.getTopic();
                    Destination compactDestination;
                    if (local.type == EventType.TOPIC) {
                        // Topic records need no cookie, so they can always be rebuilt and retried.
                        compactDestination = new TopicDestination(key, topic);
                    } else {
                        String yid = local.getYid();
                        compactDestination = null;
                        // A user record is retried only when the caller passed a user destination
                        // with the same yid, whose cookie is used; other users' records stay
                        // inactive for a later call.
                        if (subscription.type == EventType.USER && subscription.getYid().equals(yid)) {
                            compactDestination = new UserDestination(key, subscription.getCookie(), yid, topic);
                        }
                    }

                    if (compactDestination != null) {
                        result = RealTimeSubscriptionBase.classifyResult(this.server.unsubscribeRequest(compactDestination));
                        if (Log.sLevel <= Log.DEBUG) {
                            Log.d("SubscriptionManager", "performRetryForShouldDeleteSubscriptions(), retry unsubscription " + compactDestination.toString());
                            Log.d("SubscriptionManager", "performRetryForShouldDeleteSubscriptions(), retry with no token, result is " + result);
                        }

                        if (result == ResultCode.SUCCESS || result == ResultCode.HARD_FAILURE) {
                            hasDelete = true;
                            this.store.markSubscriptionDeleted(i);
                        }
                    }
                }
            }
        }

        if (hasDelete) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("SubscriptionManager", "performRetryForShouldDeleteSubscriptions(), has records to delete");
            }

            this.store.removeDeletedSubscriptions();
            this.store.saveSubscriptions();
        }

    }

    /**
     * Before the first sync for this yid and key the answer is true, and a JSON error also gives
     * true; after it, the answer is whether the store holds a matching record.
     */
    public final boolean isSubscriptionExisting(Destination subscription) {
        boolean result = true;

        try {
            String yid = subscription.getYid();
            if (this.store.hasSyncTime(yid, subscription.key)) {
                int index = this.store.indexOfSubscription(subscription);
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "query subscription index is " + index);
                }

                return index != -1;
            } else {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "isSubscriptionExisting(), first sync not done");
                }

                return result;
            }
        } catch (JSONException e) {
            logSyncError(e, "isSubscriptionExisting()");
        }

        return result;
    }

    /**
     * After a first sync it answers from the store: it retries pending unsubscribes, then appends
     * every matching record, subscribed or not, with user cookies swapped for the caller's. Before
     * one, it adds nothing and returns the stored first-sync result.
     */
    public final PushErrorCode getSubscriptions(Subscription subscription, List<Destination> subscriptions) {
        try {
            if (this.store.hasSyncTime(subscription.getYid(), subscription.key)) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "getSubscriptions(), has done first sync, return local records");
                }

                // Retrying first removes records whose unsubscribe now succeeds, so they are not
                // returned.
                this.retryInvalidSubscriptions(toDestination(subscription));

                List<Destination> result = new ArrayList();

                int count = this.store.subscriptions.length();

                for (int i = 0; i < count; ++i) {
                    Destination destination = this.store.getSubscription(i).subscription;
                    if (destination.type == subscription.type && destination.key.equals(subscription.key) && equalsNullable(destination.getYid(), subscription.getYid())) {
                        result.add(withCookie(destination, subscription.getCookie()));
                    }
                }

                // Matches are gathered in a separate list and added at the end, so a JSON error
                // part-way leaves the caller's list unchanged.
                subscriptions.addAll(result);
                return PushErrorCode.ERR_OK;
            } else {
                return this.firstSyncResult == null ? PushErrorCode.ERR_NETWORK : this.firstSyncResult;
            }
        } catch (JSONException e) {
            logSyncError(e, "getSubscriptionsFromLocalStorage()");
            return PushErrorCode.ERR_SERVER_INTERNAL;
        }
    }

    /**
     * Keeps only entries whose key is in none of the stored set, set-failure or unset-failure
     * collections. Values are not compared, so a known key with a new value is left out. Example:
     * input {a=1, b=2} with a already stored gives {b=2}.
     */
    final Map<String, String> filterNewAttributes(Map<String, String> originalAttributes) throws JSONException {
        Map<String, String> result = new HashMap();
        Map<String, String> cache = this.store.getAttributes();
        Map<String, String> setFailedCache = this.store.getFailureAttributes();
        Set<String> unsetFailedCache = this.store.getUnsetFailureAttributeKeys();
        Iterator iterator = originalAttributes.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iterator.next();
            String key = entry.getKey();
            if (!cache.containsKey(key) && !setFailedCache.containsKey(key) && !unsetFailedCache.contains(key)) {
                result.put(key, entry.getValue());
            }
        }

        return result;
    }

    /**
     * Removes from the caller's map every entry whose key and value equal a stored attribute, and
     * returns true when nothing is left, so the map must allow removal. Example: stored {a=1} and
     * input {a=1, b=2} leave {b=2} and return false.
     */
    public final boolean areAttributesSetSuccess(Map<String, String> attributes) {
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("SubscriptionManager", "areAttributesSetSuccess()");
        }

        try {
            Map<String, String> cache = SubscriptionManagerDAO.toStringMap(this.store.attributes);
            Iterator iterator = cache.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                String key = entry.getKey();
                if (attributes.containsKey(key) && attributes.get(key).equals(entry.getValue())) {
                    attributes.remove(key);
                }
            }

            return attributes.size() <= 0;
        } catch (JSONException e) {
            logSyncError(e, "areAttributesSetSuccess()");
            return false;
        }
    }

    /**
     * Logs at WARN with the method name and full stack trace and never rethrows, so each caller
     * picks its own fallback value.
     */
    static void logSyncError(JSONException exception, String methodName) {
        if (Log.sLevel <= Log.WARN) {
            Log.w("SubscriptionManager", methodName + "\n" + android.util.Log.getStackTraceString(exception));
        }
    }

    /**
     * Only type, key, cookie and yid carry over; the topic is always the literal "topic".
     */
    static Destination toDestination(Subscription subscription) {
        return subscription.type == EventType.TOPIC ? new TopicDestination(subscription.key, "topic") : new UserDestination(subscription.key, subscription.getCookie(), subscription.getYid(), "topic");
    }

    /**
     * Topic destinations come back unchanged; user destinations are rebuilt with the same key, yid
     * and topic but the given cookie.
     */
    private static Destination withCookie(Destination subscription, String mostRecentCookie) {
        return subscription.type == EventType.TOPIC ? subscription : new UserDestination(subscription.key, mostRecentCookie, subscription.getYid(), subscription.getTopic());
    }

    /**
     * Two nulls count as equal, and a null never reaches equals.
     */
    private static boolean equalsNullable(String yid1, String yid2) {
        return yid1 == null ? yid2 == null : yid1.equals(yid2);
    }

    /**
     * Makes the given set the only subscriptions for producerId. It syncs, marks every other
     * producerId record inactive, and saves. Then it subscribes set members not yet active, retries the
     * pending unsubscribes, and verifies the result. The caller's set is modified by the final
     * check.
     */
    public final PushErrorCode handleExclusiveSubscribe(Set<Destination> subscriptions, String producerId) {
        try {
            this.store.loadSubscriptionPreferences();

            // Only the first topic and the first user destination found are synced, and set
            // iteration order decides which when there are several.
            Destination myTopicSubscription = findSubscriptionOfType(subscriptions, EventType.TOPIC);
            if (myTopicSubscription != null) {
                syncSubscriptions(myTopicSubscription);
            }

            Destination myUserSubscription = findSubscriptionOfType(subscriptions, EventType.USER);
            if (myUserSubscription != null) {
                syncSubscriptions(myUserSubscription);
            }

            // Covers every record with the producer key, whatever its type or yid, and only clears
            // the flag; nothing is removed in this pass.
            int count = this.store.subscriptions.length();

            for (int i = 0; i < count; ++i) {
                Destination local = this.store.getSubscription(i).subscription;
                if (local.key.equals(producerId) && !subscriptions.contains(local)) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "handleExclusiveSubscribe(), find subscription " + local + " that should be marked as SHOULD_DELETE");
                    }

                    this.store.setSubscribed(i, false);
                }
            }

            // Saved before any subscribe call, so the cleared flags persist even if a later step
            // fails.
            this.store.saveSubscriptions();
            Iterator iterator = subscriptions.iterator();

            while (iterator.hasNext()) {
                Destination realServerSubscription = (Destination) iterator.next();
                // Members that are already active, with the flag set and a token held, are
                // skipped; the rest are subscribed, and the result goes through
                // onSubscribeComplete without forced success.
                if (this.isSubscriptionActive(realServerSubscription)) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "handleExclusiveSubscribe(), subscription " + realServerSubscription + " is already active");
                    }
                } else {
                    ActionRequest result = this.server.subscribeRequest(realServerSubscription);
                    PushErrorCode status = result.errorCode;
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "handleExclusiveSubscribe(), subscribe result is " + status);
                    }

                    this.onSubscribeComplete(realServerSubscription, status, result.token, false);
                }
            }

            // With no user destination in the set, a topic destination for producerId is passed,
            // so tokenless inactive user records are not retried in this call.
            Destination retryDestination = myUserSubscription;
            if (myUserSubscription == null) {
                retryDestination = new TopicDestination(producerId, "topic");
            }

            this.retryShouldDeleteSubscriptions(retryDestination);
            PushErrorCode exclusiveResult;
            // Example: target {A, B} with active A and B plus inactive C stored for producerId
            // fails while C remains, but passes if C's unsubscribe above succeeded and C was
            // removed.
            if (this.isExclusiveSetSatisfied(subscriptions, producerId)) {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "unsubscribe unwanted subscriptions is success");
                }

                exclusiveResult = PushErrorCode.ERR_OK;
            } else {
                if (Log.sLevel <= Log.DEBUG) {
                    Log.d("SubscriptionManager", "unsubscribe unwanted subscriptions is failure");
                }

                exclusiveResult = PushErrorCode.ERR_EXCLUSIVE_SUBSCRIBE;
            }

            return exclusiveResult;
        } catch (JSONException e) {
            logSyncError(e, "handleExclusiveSubscribe()");
            return PushErrorCode.ERR_EXCLUSIVE_SUBSCRIBE;
        }
    }

    /**
     * Returns the first member of the given type in iteration order, or null for an empty set or
     * no match.
     */
    private static Destination findSubscriptionOfType(Set<Destination> subscriptions, EventType type) {
        Iterator iterator = subscriptions.iterator();

        Destination candidate;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            candidate = (Destination) iterator.next();
        } while (candidate.type != type);

        return candidate;
    }

    /**
     * Satisfied when every local record for producerId is in the target set and active, and every
     * target has such a record. Matched targets are removed, so a second local record equal to the
     * same target fails.
     */
    private boolean isExclusiveSetSatisfied(Set<Destination> targetSubscriptions, String producerId) throws JSONException {
        int count = this.store.subscriptions.length();

        for (int i = 0; i < count; ++i) {
            SubscriptionRecord record = this.store.getSubscription(i);
            Destination local = record.subscription;
            String key = local.key;
            if (key.equals(producerId)) {
                if (!targetSubscriptions.contains(local)) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "should unsubscribe but record still exists");
                    }

                    return false;
                }

                if (!record.active) {
                    if (Log.sLevel <= Log.DEBUG) {
                        Log.d("SubscriptionManager", "should subscribe but record is not active");
                    }

                    return false;
                }

                // Each matched target is removed, so the size check afterwards finds targets with
                // no local record.
                targetSubscriptions.remove(local);
            }
        }

        // Example: targets {A, B} with only an active A stored leave {B}, so the result is false.
        if (targetSubscriptions.size() > 0) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("SubscriptionManager", "should subscribe but record does not exist");
            }

            return false;
        } else {
            return true;
        }
    }
}
