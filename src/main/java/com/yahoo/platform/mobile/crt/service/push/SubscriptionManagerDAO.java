/*
 * Persists push subscription state for one service as JSON strings in SharedPreferences and edits
 * it in memory between saves. Subscriptions are a JSONArray of entries holding target_type (1 for
 * a topic, 2 for a user), producer_id, target_id, token and state (0 active, 1 inactive, -1
 * deleted). Callers address entries by array position, which they find with indexOfSubscription.
 * Attributes are tracked in separate objects for current values, set failures, unset failures and
 * invalid keys. Mutators change only the in-memory JSON; saveSubscriptions, saveAttributes,
 * saveAttributesWithTime and updateSyncTime write it back with apply.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.platform.mobile.push.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps push subscriptions, per-device sync times and attribute sets as JSON in one
 * SharedPreferences file per service. Every accessor expects loadSubscriptionPreferences to have
 * run first, because the JSON fields stay null until then.
 */
final class SubscriptionManagerDAO
{
    private final Context context;

    /**
     * For example, the service "gcm" gives the file name "pref_message_sdk_gcm_subscriptions".
     */
    private final String            prefsName;
    /**
     * Both stay null until the first loadSubscriptionPreferences, which creates the one editor
     * that every save method then reuses.
     */
    SharedPreferences               prefs;
    SharedPreferences.Editor        prefsEditor;
    JSONArray                       subscriptions;
    /**
     * Keyed by yid ("" for a null yid); each value is an object mapping a producer id to its last
     * sync time in epoch milliseconds.
     */
    JSONObject                      subscriptionsSyncTime;
    JSONObject                      attributes;
    /**
     * setFailureAttributes maps attribute names to values whose set failed. unsetFailureAttributes
     * maps names whose unset failed to a placeholder 0, so only its keys count.
     */
    JSONObject                      setFailureAttributes;
    JSONObject                      unsetFailureAttributes;
    JSONArray                       invalidSubscriptions;
    /**
     * Maps attribute names to a placeholder 0; resetAttributes replaces the whole object.
     */
    JSONObject                      invalidAttributes;

    public SubscriptionManagerDAO(final Context context, final String serviceName)
    {
        this.context = context;
        this.prefsName = "pref_message_sdk_" + serviceName + "_subscriptions";
    }

    /**
     * A linear scan that returns the first matching position, or -1 if none matches. The state is
     * not checked, so an entry marked deleted but not yet removed is still found. User entries are
     * matched by splitting target_id at its first "/": "u1/news" matches yid "u1" with topic
     * "news", while "u1" matches topic "".
     */
    public final int indexOfSubscription(final Destination destination) throws JSONException
    {
        for (int i = 0; i < subscriptions.length(); i++)
        {
            final JSONObject entry = subscriptions.getJSONObject(i);
            if (destination.type == EventType.TOPIC)
            {
                if (entry.getInt("target_type") == 1 &&
                    destination.key.equals(entry.getString("producer_id")) &&
                    destination.getTopic().equals(entry.getString("target_id")))
                {
                    return i;
                }
            }
            else
            {
                final String targetId = entry.getString("target_id");
                final String targetPrefix = getTargetPrefix(targetId);
                final String targetSuffix = getTargetSuffix(targetId);
                if (entry.getInt("target_type") == 2 &&
                    destination.key.equals(entry.getString("producer_id")) &&
                    destination.getYid().equals(targetPrefix) &&
                    destination.getTopic().equals(targetSuffix))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void addSubscription(final SubscriptionRecord record) throws JSONException
    {
        JSONArray entries = subscriptions;
        final Destination d = record.subscription;
        // target_id is built so that indexOfSubscription and subscriptionFromJson can split it
        // back. A topic destination stores its topic. A user destination stores the yid alone when
        // its topic is "", and "yid/topic" otherwise, for example "u1" or "u1/sports".
        final int target_type = (d.type == EventType.TOPIC ? 1 : 2);
        final String target_id = d.type == EventType.TOPIC ?
                d.getTopic() :
                d.getTopic().equals("") ? d.getYid() : (d.getYid() + "/" + d.getTopic());

        JSONObject newEntry = new JSONObject();
        newEntry.put("target_type", target_type)
                .put("producer_id", d.key)
                .put("target_id", target_id)
                .put("token", record.token);
        newEntry.put("state", record.active ? 0 : 1);

        // Appends without checking for an existing match, so the same destination can end up in
        // the array twice.
        entries.put(newEntry);
    }

    public final SubscriptionRecord getSubscription(final int position) throws JSONException
    {
        final JSONObject json = subscriptions.getJSONObject(position);
        return subscriptionFromJson(json);
    }

    /**
     * Any target_type other than 1 is read as a user destination, with "cookie" as its second
     * argument. Only state 0 makes the record active, so both inactive (1) and deleted (-1)
     * entries come back inactive. A missing token becomes null.
     */
    static SubscriptionRecord subscriptionFromJson(final JSONObject json) throws JSONException
    {
        final String producerId = json.getString("producer_id");
        final String targetId = json.getString("target_id");
        final Destination d = json.getInt("target_type") == 1 ?
                new TopicDestination(producerId, targetId) :
                new UserDestination(producerId, "cookie",
                        getTargetPrefix(targetId), getTargetSuffix(targetId));
        final String token = json.optString("token", null);
        boolean active = json.getInt("state") == 0;

        return new SubscriptionRecord(d, token, active);
    }

    public final String getToken(final int position) throws JSONException
    {
        return subscriptions.getJSONObject(position).optString("token", null);
    }

    /**
     * A null token is ignored, so the stored token stays as it was.
     */
    public final void setToken(int position, final String token) throws JSONException
    {
        if (token != null)
        {
            final JSONObject json = subscriptions.getJSONObject(position);
            json.put("token", token);
        }
    }

    /**
     * Only state 0 counts; a deleted entry (-1) reads as not subscribed.
     */
    public final boolean isSubscribed(final int position) throws JSONException
    {
        final JSONObject json = subscriptions.getJSONObject(position);
        return json.getInt("state") == 0;
    }

    public final void setSubscribed(final int position, final boolean subscribed) throws JSONException
    {
        final int state = subscribed ? 0 : 1; // zero means subscribed
        final JSONObject json = subscriptions.getJSONObject(position);
        json.put("state", state);
    }

    /**
     * The entry stays in place so the positions of later entries don't shift;
     * removeDeletedSubscriptions drops it afterwards.
     */
    public final void markSubscriptionDeleted(int position) throws JSONException
    {
        final JSONObject json = subscriptions.getJSONObject(position);
        json.put("state", -1); // negative one means deleted
    }

    /**
     * Rebuilds the array without the state -1 entries, so positions read before this call no
     * longer hold afterwards. The result stays in memory until a save.
     */
    public final void removeDeletedSubscriptions() throws JSONException
    {
        ArrayList<JSONObject> entries = toJsonObjectList(subscriptions);
        removeDeletedEntries(entries);
        subscriptions = toJsonArray(entries);
    }

    /**
     * A null yid is looked up under the "" key, the same key updateSyncTime stores it under.
     */
    public final boolean hasSyncTime(final String yid, final String producerId) throws JSONException
    {
        final String yidKey = yid == null ? "" : yid;

        if (!subscriptionsSyncTime.has(yidKey))
        {
            return  false;
        }

        final JSONObject yidSyncTimes = subscriptionsSyncTime.getJSONObject(yidKey);
        return yidSyncTimes.has(producerId);
    }

    /**
     * Moves every current attribute into the failure state. For example, with attributes {a:1,
     * b:2} and unset failures {c}, the set failures gain a:1 and b:2 (merged with any already
     * there). invalidAttributes becomes exactly {a, b, c}, and the attribute and unset-failure
     * objects become empty. Keys previously in invalidAttributes are lost, because that object is
     * replaced rather than merged. Nothing is saved here.
     */
    public final void resetAttributes() throws JSONException
    {
        // copy the current attributes into the set-failure attributes
        final Map<String, String> allAttributes = toStringMap(attributes);
        putFailureAttributes(allAttributes);

        final Map<String, Integer> oldInvalidAttrs = new HashMap<String, Integer>();

        // mark all current and unset-failure attribute keys as invalid
        Iterator<String> iter = attributes.keys();
        while (iter.hasNext())
        {
            oldInvalidAttrs.put(iter.next(), 0);
        }
        iter = unsetFailureAttributes.keys();
        while (iter.hasNext())
        {
            oldInvalidAttrs.put(iter.next(), 0);
        }

        invalidAttributes = new JSONObject(oldInvalidAttrs);
        attributes = new JSONObject();
        unsetFailureAttributes = new JSONObject();
    }

    /**
     * Returns a new HashMap, so changing it does not touch the stored JSON.
     */
    public final Map<String, String> getAttributes() throws JSONException
    {
        return toStringMap(attributes);
    }

    /**
     * A key that already exists is overwritten with the new value.
     */
    public final void putAttributes(final Map<String, String> newAttributes) throws JSONException
    {
        for (final Map.Entry<String, String> pair : newAttributes.entrySet())
        {
            attributes.put(pair.getKey(), pair.getValue());
        }
    }

    public final void removeAttributes(final Set<String> removedAttributes)
    {
        for (final String key : removedAttributes)
        {
            attributes.remove(key);
        }
    }

    public final Map<String, String> getFailureAttributes() throws JSONException
    {
        return toStringMap(setFailureAttributes);
    }

    public final void putFailureAttributes(final Map<String, String> newFailedAttributes) throws JSONException
    {
        for (final Map.Entry<String, String> pair : newFailedAttributes.entrySet())
        {
            setFailureAttributes.put(pair.getKey(), pair.getValue());
        }
    }

    public final void removeFailureAttributes(final Set<String> removedAttributes)
    {
        for (final String key : removedAttributes)
        {
            setFailureAttributes.remove(key);
        }
    }

    public final Set<String> getUnsetFailureAttributeKeys()
    {
        final Set<String> unsetKeys = new HashSet<String>();
        final Iterator<String> iter = unsetFailureAttributes.keys();
        while (iter.hasNext()) {
            unsetKeys.add(iter.next());
        }
        return unsetKeys;
    }

    /**
     * Only the names matter; each one is stored with the value 0.
     */
    public final void putUnsetFailureAttributes(Set<String> attributeNames) throws JSONException
    {
        for (final String name : attributeNames)
        {
            unsetFailureAttributes.put(name, 0);
        }
    }

    public final void removeUnsetFailureAttributes(Set<String> attributeNames)
    {
        for (final String name : attributeNames)
        {
            unsetFailureAttributes.remove(name);
        }
    }

    public final Set<String> getInvalidAttributeKeys()
    {
        final Set<String> invalidKeys = new HashSet<String>();
        final Iterator<String> iter = invalidAttributes.keys();
        while (iter.hasNext()) {
            invalidKeys.add(iter.next());
        }

        return invalidKeys;
    }

    public final void removeInvalidAttributes(Set<String> removedKeys)
    {
        for (final String key : removedKeys)
        {
            invalidAttributes.remove(key);
        }
    }

    /**
     * Does its work only once per instance: once prefs is set, later calls return without
     * rereading the file. A file without "preference_version" is wiped and stamped with version 1.
     * commit writes synchronously and reports failure, which is raised as a JSONException. On a
     * first run every key is absent, so each JSON field starts empty.
     */
    public final void loadSubscriptionPreferences() throws JSONException
    {
        if (prefs == null)
        {
            if (Log.sLevel <= Log.DEBUG)
            {
                Log.d("SubscriptionManagerDAO", "loadSubscriptionPreferences(), initial load");
            }

            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // first time loading sets the version if it's not set
            if (!prefs.contains("preference_version"))
            {
                if (Log.sLevel <= Log.DEBUG)
                {
                    Log.d("SubscriptionManagerDAO", "handlePreferenceUpgrade(), need to upgrade preference version");
                }
                // no version stored, so clear everything
                prefsEditor.clear();
                prefsEditor.putInt("preference_version", 1);
                if (!prefsEditor.commit())
                {
                    throw new JSONException("commit to shared preference failure");
                }
            }

            subscriptions = readJsonArray("subscriptions");
            // nested mappings from device id -> app id -> last sync time
            subscriptionsSyncTime = readJsonObject("subscriptions_sync_time");
            attributes = readJsonObject("attributes");
            setFailureAttributes = readJsonObject("set_failure_attributes");
            unsetFailureAttributes = readJsonObject("unset_failure_attributes");
            invalidSubscriptions = readJsonArray("invalid_subscriptions");
            invalidAttributes = readJsonObject("invalid_attributes");
        }
    }

    // empty if the preference isn't there
    private JSONArray readJsonArray(final String prefName) throws JSONException
    {
        // A stored value that isn't valid JSON of the expected kind throws JSONException, which
        // aborts loadSubscriptionPreferences.
        if (prefs.contains(prefName))
        {
            return new JSONArray(prefs.getString(prefName, ""));
        }
        else
        {
            return new JSONArray();
        }
    }

    // empty if the preference isn't there
    private JSONObject readJsonObject(final String prefName) throws JSONException
    {
        if (prefs.contains(prefName))
        {
            return new JSONObject(prefs.getString(prefName, ""));
        }
        else
        {
            return new JSONObject();
        }
    }

    /**
     * Splits at the first "/" only: "u1/a/b" gives the prefix "u1" and the suffix "a/b". With no
     * slash, the prefix is the whole id and the suffix is "".
     */
    private static String getTargetPrefix(final String targetId)
    {
        final int i = targetId.indexOf("/");
        return (i == -1) ? targetId : targetId.substring(0, i);
    }

    private static String getTargetSuffix(final String targetId)
    {
        final int i = targetId.indexOf("/");
        return (i == -1) ? "" : targetId.substring(i + 1, targetId.length());
    }

    /**
     * getJSONObject throws JSONException if an element is not an object.
     */
    static ArrayList<JSONObject> toJsonObjectList(final JSONArray array) throws JSONException
    {
        final ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++)
        {
            objects.add(array.getJSONObject(i));
        }

        return objects;
    }

    // remove all entries marked as deleted
    static void removeDeletedEntries(final ArrayList<JSONObject> entries) throws JSONException
    {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each loop would raise. An entry without a numeric state
        // throws JSONException.
        final Iterator<JSONObject> iter = entries.iterator();
        while (iter.hasNext())
        {
            final JSONObject entry = iter.next();
            if (entry.getInt("state") == -1)
            {
                iter.remove();
            }
        }
    }

    static JSONArray toJsonArray(final ArrayList<JSONObject> entries)
    {
        final JSONArray array = new JSONArray();
        for (final JSONObject entry : entries)
        {
            array.put(entry);
        }

        return array;
    }

    static Map<String, String> toStringMap(final JSONObject json) throws JSONException
    {
        final Map<String, String> stringMap = new HashMap<String, String>();
        final Iterator<String> iter = json.keys();
        while (iter.hasNext())
        {
            final String key = iter.next();
            stringMap.put(key, json.getString(key));
        }
        return stringMap;
    }

    /**
     * Stores the current wall-clock time in milliseconds under yid, then producer id. A later
     * sync for the same pair overwrites it.
     */
    public final void updateSyncTime(final String yid, final String producerId) throws JSONException
    {
        final String yidKey = yid == null ? "" : yid;

        JSONObject yidSyncTimes;
        // An existing inner object is updated in place, and a new one is created for a yid seen
        // for the first time; the put on subscriptionsSyncTime covers both cases.
        if (subscriptionsSyncTime.has(yidKey))
        {
            yidSyncTimes = subscriptionsSyncTime.getJSONObject(yidKey);
        }
        else
        {
            yidSyncTimes = new JSONObject();
        }

        yidSyncTimes.put(producerId, System.currentTimeMillis());
        subscriptionsSyncTime.put(yidKey, yidSyncTimes);

        if (Log.sLevel <= Log.DEBUG)
        {
            Log.d("SubscriptionManagerDAO", "sync complete, sync time is " + subscriptionsSyncTime.toString());
        }

        // save both subscriptions and sync time in one edit
        prefsEditor.putString("subscriptions_sync_time", subscriptionsSyncTime.toString())
                   .putString("subscriptions", subscriptions.toString())
                   .apply();
    }

    /**
     * Writes only the subscriptions array. apply updates the preferences in memory at once and
     * writes to disk in the background, without reporting failure.
     */
    public final void saveSubscriptions()
    {
        prefsEditor.putString("subscriptions", subscriptions.toString()).apply();
    }

    /**
     * Writes the current, set-failure and unset-failure attribute objects in one apply.
     */
    public final void saveAttributes()
    {
        prefsEditor.putString("attributes", attributes.toString())
                   .putString("set_failure_attributes", setFailureAttributes.toString())
                   .putString("unset_failure_attributes", unsetFailureAttributes.toString())
                   .apply();
    }

    /**
     * Does the same write as saveAttributes plus syncTime under attributes_sync_time, all in one
     * apply so they are stored together.
     */
    public final void saveAttributesWithTime(long syncTime)
    {
        prefsEditor.putString("attributes", attributes.toString())
                   .putString("set_failure_attributes", setFailureAttributes.toString())
                   .putString("unset_failure_attributes", unsetFailureAttributes.toString())
                   .putLong("attributes_sync_time", syncTime)
                   .apply();
    }
}
