/*
 * Callback through which a SmartNotification is handed to interested code.
 */
package com.yahoo.platform.mobile.messaging.smart;

public interface SmartNotificationListener {
	public void onSmartNotification(SmartNotification notification);
}
