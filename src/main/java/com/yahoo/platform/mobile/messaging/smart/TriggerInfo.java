/*
 * Holds a resolved trigger: either TIME with its trigger time, or another type with the time set
 * to -1.
 */
package com.yahoo.platform.mobile.messaging.smart;

public final class TriggerInfo {
	final NotificationType triggerType;
	final long triggerTime;

	public TriggerInfo(NotificationType type) {
		triggerType = type;
		triggerTime = -1;
	}
	
	public TriggerInfo(long time) {
		triggerType = NotificationType.TIME;
		triggerTime = time;
	}
}
