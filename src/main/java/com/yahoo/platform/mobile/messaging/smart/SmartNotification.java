/*
 * Pairs a storage-assigned notification ID with its JSON payload, and defines the JSON keys shared
 * by the storage wrapper and the time-based processor.
 */
package com.yahoo.platform.mobile.messaging.smart;

import org.json.JSONObject;

public final class SmartNotification {
	static final String KEY_PAYLOAD = "payload";
	static final String KEY_TRIGGER_TYPE = "triggerType";
	static final String KEY_TRIGGER_TIME = "triggerTime";
	static final String KEY_META = "meta";
	static final String KEY_SMART = "smart";

	final long id;
	final JSONObject payload;
	
	SmartNotification(long id, JSONObject payload) {
		this.id = id;
		this.payload = payload;
	}
}
