/*
 * Persists smart notifications in a private SharedPreferences file. Each notification is one entry
 * keyed by its numeric ID as a string, and one counter entry holds the highest ID handed out. Each
 * entry is a JSON wrapper holding the original payload, a trigger type and, for time triggers, a
 * trigger time. storeNotification allocates IDs from the cached counter, and updateTriggerInfo
 * rewrites an existing wrapper. getScheduledTriggerTimes scans all entries for stored times, while
 * getNotification and removeNotification read or delete by ID. Writes use a synchronous commit,
 * and the cached counter moves only after a successful one.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.platform.mobile.push.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PreferenceNotificationStorage implements NotificationStorage {
	private static final String PREF_NAME = "pref_smart_notification";
	private static final String KEY_MAX_ID = "key_current_max_id";

	private SharedPreferences preferences;
	/**
	 * Cached copy of the counter; the next stored notification gets lastMaxId + 1, so on a fresh
	 * file the first ID is 1.
	 */
	private long lastMaxId = 0;

	@SuppressWarnings("resource")
	public PreferenceNotificationStorage(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Loading the counter keeps IDs increasing across process restarts instead of reusing keys
		// that already hold entries.
		lastMaxId = preferences.getLong(KEY_MAX_ID, 0);
	}

	@Override
	public final long storeNotification(JSONObject payload) {
		if (Log.sLevel <= Log.DEBUG) {
			Log.d("SmartNotificationStoragePreference", "add JSON payload " + payload);
		}

		// Stays -1 when wrapping fails or the commit does not succeed.
		long id = -1;
		boolean success = false;
		long nextMaxId = lastMaxId + 1;
		JSONObject wrappedJSON = new JSONObject();
		try {
			wrappedJSON.put(SmartNotification.KEY_PAYLOAD, payload);
			// A new entry starts as UNKNOWN until updateTriggerInfo records a resolved type.
			wrappedJSON.put(SmartNotification.KEY_TRIGGER_TYPE,
					NotificationType.UNKNOWN.toString());
		} catch (JSONException e) {
			if (Log.sLevel <= Log.WARN) {
				Log.w("SmartNotificationStoragePreference", "JSONException while putting JSON " +
						"payload into preference");
			}
			return id;
		}
		SharedPreferences.Editor editor = preferences.edit();
		// The entry and the new counter are put into the same editor and committed together.
		editor.putString(String.valueOf(nextMaxId), wrappedJSON.toString())
				.putLong(KEY_MAX_ID, nextMaxId);
		success = editor.commit();
		if (success) {
			// The cache advances only on success; with lastMaxId 4, a failed commit keeps it at 4
			// and the next call tries ID 5 again.
			id = lastMaxId = nextMaxId;
		}
		return id;
	}

	@Override
	public final boolean updateTriggerInfo(long id, TriggerInfo info) {
		boolean success = false;
		// Returns false when no entry exists for the ID or its stored JSON cannot be parsed.
		JSONObject wrappedJSON = getJsonById(id);
		if (wrappedJSON != null) {
			try {
				wrappedJSON.put(SmartNotification.KEY_TRIGGER_TYPE, info.triggerType.toString());
				// Only TIME triggers write a time; other types leave any earlier triggerTime in
				// the wrapper.
				if (info.triggerType == NotificationType.TIME) {
					wrappedJSON.put(SmartNotification.KEY_TRIGGER_TIME, info.triggerTime);
				}
			} catch (JSONException e) {
				if (Log.sLevel <= Log.WARN) {
					Log.w("SmartNotificationStoragePreference", "JSONException while update " +
							"TriggerInfo to preference");
				}
				return success;
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(String.valueOf(id), wrappedJSON.toString());
			success = editor.commit();
		}
		return success;
	}

	@Override
	public final Map<Long, Long> getScheduledTriggerTimes() {
		Map<Long, Long> results = new HashMap<Long, Long>();
		// Reads every entry in the file, including the counter, which is skipped by its key.
		Map<String, ?> maps = preferences.getAll();
		// get schedule trigger times map
		for (String key : maps.keySet()) {
			if (!key.equals(KEY_MAX_ID)) {
				JSONObject wrappedJSON = getJsonByKey(key);
				// Entries without a triggerTime, or with JSON that does not parse, are left out,
				// so the map holds only notification IDs that have a scheduled time.
				if (wrappedJSON != null && wrappedJSON.has(SmartNotification.KEY_TRIGGER_TIME)) {
					try {
						results.put(Long.valueOf(key), wrappedJSON.getLong(
								SmartNotification.KEY_TRIGGER_TIME));
					} catch (NumberFormatException e) {
						// will not be executed
					} catch (JSONException e) {
						// will not be executed
					}
				}
			}
		}
		return results;
	}

	@Override
	public final SmartNotification getNotification(long id) {
		// Returns null if the entry is missing or its JSON or payload object cannot be read.
		JSONObject wrappedJSON = getJsonById(id);
		SmartNotification notification = null;
		if (wrappedJSON != null) {
			try {
				JSONObject payload = wrappedJSON.getJSONObject(SmartNotification.KEY_PAYLOAD);
				notification = new SmartNotification(id, payload);
			} catch (JSONException e) {
				if (Log.sLevel <= Log.WARN) {
					Log.w("SmartNotificationStoragePreference", "JSONException while getting " +
							"YSmartNotification from preference");
				}
			}
		}
		return notification;
	}

	@Override
	public final boolean removeNotification(long id) {
		String key = String.valueOf(id);
		boolean success;
		// Removing an ID that has no entry counts as success, so repeated removals still return
		// true.
		if (!preferences.contains(key)) {
			success = true;
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(key);
			success = editor.commit();
		}
		return success;
	}

	private JSONObject getJsonById(long id) {
		return getJsonByKey(String.valueOf(id));
	}
	
	/**
	 * Returns null both for a missing key and for a stored value that is not valid JSON.
	 */
	private JSONObject getJsonByKey(String key) {
		String json = preferences.getString(key, null);
		JSONObject wrappedJSON = null;
		if (json != null) {
			try {
				wrappedJSON = new JSONObject(json);
			} catch (JSONException e) {
				if (Log.sLevel <= Log.WARN) {
					Log.w("SmartNotificationStoragePreference", "JSONException while getting " +
							"JSON data from preference");
				}
				return wrappedJSON;
			}
		}
		return wrappedJSON;
	}
}
