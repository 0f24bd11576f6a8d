/*
 * Keeps a registry of listeners per Destination and routes each incoming push Bundle to them. In
 * callbacksByDestination, the null key holds listeners that receive every notification.
 * onNotification parses the bundle through the subclass hooks and stamps the last-notification
 * time. It then hands smart notifications to SmartNotificationManager, and otherwise matches topic
 * and yid from the payload's meta object against the registry. Matched listeners are posted to
 * their loopers, and the caller's wake lock is released after the last posted callback, or at once
 * when nothing is posted.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.platform.mobile.messaging.smart.SmartNotificationManager;
import com.yahoo.platform.mobile.messaging.smart.StoreNotificationTask;
import com.yahoo.platform.mobile.push.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class NotificationDispatcher {
	protected Context context;

	/**
	 * The null key collects watch-all listeners; lists are created only when an entry is added and
	 * removed once emptied, so no stored list stays empty.
	 */
	private HashMap<Destination, ArrayList<CallbackEntry>> callbacksByDestination = new HashMap<Destination, ArrayList<CallbackEntry>>();
	NotificationDispatcher(Context context) {
		this.context = context;
	}

	public boolean watchTopics(List<String> topics, JsonResultCallback listener, Looper looper) {
		boolean callbackRegistered = false;
		// Only a null topics list registers, under the null key, so the listener gets every
		// notification; any non-null list, even an empty one, just logs and returns false.
		if (topics == null) {
			callbackRegistered = registerCallback(null, listener, looper);
		} else {
			if (Log.sLevel <= Log.WARN) {
				Log.w("PubImplBase", "Calling this API with non-null topics does not take effect now. Use RTIPush.watchNotificationsBySubscription API to watch specific Subscription");
			}
		}
		return callbackRegistered;
	}

	/**
	 * Compares both fields by reference, so the same listener on two different loopers counts as
	 * two entries.
	 */
	private static boolean containsCallback(ArrayList<CallbackEntry> callbackList, CallbackEntry newCallback) {
		boolean ret = false;
		for (CallbackEntry callback : callbackList) {
			if (callback.listener == newCallback.listener && callback.looper == newCallback.looper) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
    /**
     * Clear all watched callbacks.
     */
    public int clearCallbacks() {
    	// Counts entries across every destination, watch-all included, before clearing; e.g. two
    	// listeners on one topic plus one watch-all listener returns 3.
    	int total = 0;
    	for (Map.Entry<Destination, ArrayList<CallbackEntry>> entry : callbacksByDestination.entrySet()) {
    		total += entry.getValue().size();
    	}
    	callbacksByDestination.clear();
    	return total;
    }
	
    /**
     * Creates the list on first use of a destination (null is a valid HashMap key) and returns
     * false without adding when the same listener/looper pair is already present.
     */
    private boolean registerCallback(Destination destination, JsonResultCallback listener, Looper looper) {
		ArrayList<CallbackEntry> callbacks = callbacksByDestination.get(destination);
		if (callbacks == null) {			
			callbacks = new ArrayList<CallbackEntry>();
			callbacksByDestination.put(destination, callbacks);
		}
		
		CallbackEntry entry = new CallbackEntry(listener, looper);
		boolean callbackRegistered = true;
		if (!containsCallback(callbacks, entry)) {
			callbacks.add(entry);
			if(Log.sLevel <= Log.INFO) {
				Log.i("PubImplBase", "register callback for Subscription " + destination);
			}
		} else {
			callbackRegistered = false;
			if(Log.sLevel <= Log.INFO) {
				Log.i("PubImplBase", "do not register callback that is already registered for Subscription " + destination);
			}
		}
		
		return callbackRegistered;
	}
	
    /**
     * Register callback for notifications delivered to the given destination.
     * 
     * @param destination notifications for this destination will invoke the callback
     * @param listener callback
     */
	public boolean watchNotifications(Destination destination, JsonResultCallback listener, Looper looper) {
		return registerCallback(destination, listener, looper);
	}
	
    /**
     * Unregister callback.
     */
	public int stopWatchNotifications(Destination destination, JsonResultCallback listener) {
		int number = 0;
		// Removes every entry whose listener matches by reference, whatever its looper, and
		// returns how many; an unknown destination gives 0.
		ArrayList<CallbackEntry> callbacks = callbacksByDestination.get(destination);
		if (callbacks != null) {
			Iterator<CallbackEntry> itr = callbacks.iterator();
			while (itr.hasNext()) {
				if (itr.next().listener == listener) {
					itr.remove();
					number++;
				}
			}
			if (callbacks.isEmpty()) {
				callbacksByDestination.remove(destination);
			}
		}
		if (Log.sLevel <= Log.DEBUG) {
			Log.d("PubImplBase", "stopWatchNotifications, number of listener is " + number);
		}
		return number;
	}

	/**
	 * Posts one runnable per entry, falling back to the context's main looper when the entry's
	 * looper is null; entries with a null listener are skipped.
	 */
	private void invokeCallbacks(final ArrayList<CallbackEntry> callbacks, final String topic, final String message, final JSONObject info, final int wakeLockId) {
		for (int i = 0; i < callbacks.size(); i++) {
			final int n = i;
			final CallbackEntry entry = callbacks.get(i);
			final JsonResultCallback listener = entry.listener;
			if (listener != null) {
				Looper looper = entry.looper;
				if (looper == null) {
					looper = context.getMainLooper();
				}
				// callbacks is the fresh list built by findCallbacks and is not changed
				// afterwards, so the size read inside run() equals the size seen here, and only
				// the runnable at the last index releases the wake lock.
				new Handler(looper).post(new Runnable() {

					@Override
					public final void run() {
						listener.onResult(topic, message, info);
						// the wake lock is released once the last callback has run
						if (n == callbacks.size() - 1) {
							if (Log.sLevel <= Log.DEBUG) {
								Log.d("PubImplBase", "invokeNotifCallback(), will invoke releaseWakeLock()");
							}
							WakeLockHelper.releaseWakeLock(wakeLockId);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Called with a wake lock already held. Every path has to end in releaseWakeLock, either here
	 * or in the last posted callback.
	 */
	final void onNotification(Bundle bundle, int wakeLockId) {
		boolean invoked = false;
		JSONObject payload = parsePayload(bundle); 
		if (Log.sLevel <= Log.DEBUG) {
			Log.d("PubImplBase", "onNotification(), payload JSON is " + payload);
		}

		PushPrefs prefs = PushPrefs.getInstance(context);
		long current = System.currentTimeMillis();
		// Stamped before the smart/normal split, so every notification updates the time, even one
		// with no listeners.
		prefs.editor.putLong(prefs.lastNotificationKey, current).commit();

		boolean isSmart = SmartNotificationManager.isSmartNotification(payload);
		if (isSmart) {
			SmartNotificationManager manager = SmartNotificationManager.getInstance(context);
			// The smart path leaves invoked false, so the wake lock is released below right after
			// the store task is queued, not when it finishes.
			manager.asyncExecute(new StoreNotificationTask(manager, manager, new Object[0], payload));
		} else {
			String message = getPayloadMessage(bundle);
			if (Log.sLevel <= Log.DEBUG) {
				Log.d("PubImplBase", "onNotification(), payload msg is " + message);
			}

			String topic = getMetaInfo(payload, "topic");
			String yid = getMetaInfo(payload, "yid");
			JSONObject info = extractInfo(payload);
			if (Log.sLevel <= Log.DEBUG) {
				Log.d("PubImplBase", "onNotification(), topic is " + topic + ", yid is " + yid + ", info is " + info);
			}
			ArrayList<CallbackEntry> callbacks = findCallbacks(topic, yid);
			if (callbacks.size() > 0) {
				if (Log.sLevel <= Log.DEBUG) {
					Log.d("PubImplBase", "onNotification(), find " + callbacks.size() + " callbacks");
				}
				invokeCallbacks(callbacks, topic, message, info, wakeLockId);
				invoked = true;
			}
		}

		if (!invoked) {
			WakeLockHelper.releaseWakeLock(wakeLockId);
			if (Log.sLevel <= Log.WARN) {
				Log.w("PubImplBase", "onNotification(), does not find any registered callbacks");
			}
		}
	}

	/**
	 * Watch-all listeners come first; a destination matches only when both yid and topic are
	 * equal, and the loop stops at the first match, so at most one destination's list is added.
	 */
	private ArrayList<CallbackEntry> findCallbacks(String topic, String yid) {
		ArrayList<CallbackEntry> callbacks = new ArrayList<CallbackEntry>();
		// always add callbacks to watch all
		if (callbacksByDestination.get(null) != null) {
			callbacks.addAll(callbacksByDestination.get(null));
		}
		if (topic == null && yid == null) {
			return callbacks;
		}
		// A yid without a topic is matched against destinations whose topic is the empty string;
		// e.g. yid "abc" with no topic looks for yid "abc", topic "".
		if (yid != null && yid != null && topic == null) {
			topic = "";
		}
		for (Destination destination : callbacksByDestination.keySet()) {
			if (destination != null && stringsEqual(destination.getYid(), yid) && stringsEqual(destination.getTopic(), topic)) {
				if (callbacksByDestination.get(destination) != null) {
					callbacks.addAll(callbacksByDestination.get(destination));
				}
				break;
			}
		}
		return callbacks;
	}

	private static boolean stringsEqual(String str1, String str2) {
		// Two nulls are equal; a null and a non-null are not.
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	abstract String getPayloadMessage(Bundle b);

	abstract JSONObject parsePayload(Bundle b);

	abstract JSONObject extractInfo(JSONObject payload);
	
	/**
	 * Reads payload.meta[key]; a missing meta object or key throws JSONException, which is logged
	 * and yields null, as does a null payload.
	 */
	static String getMetaInfo(JSONObject payload, String key) {
		String value = null;
		if (payload != null) {
			try {
				value = payload.getJSONObject("meta").getString(key);
			} catch (JSONException e) {
				if (Log.sLevel <= Log.DEBUG) {
					Log.d("PubImplBase", "getMetaInfo(), JSONExpcetion " + e.getMessage());
				}
			}
		}
		return value;
	}
}
