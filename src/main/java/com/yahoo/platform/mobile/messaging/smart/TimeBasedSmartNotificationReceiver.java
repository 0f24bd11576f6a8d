/*
 * Receives the alarm broadcast for a scheduled smart notification. It queues a TriggerTask,
 * carrying the ID from the "notificationID" extra, on the manager's asynchronous executor.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.push.Log;

public class TimeBasedSmartNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getLongExtra("notificationID", -1);
		if (Log.sLevel <= Log.DEBUG) {
			Log.d("TimeBasedSmartNotificationReceiver", "onReceive(), receive alarm for notification " + id);
		}
		
		// -1 is the default for a missing extra, so broadcasts without an ID do nothing.
		if (id != -1) {
			SmartNotificationManager manager = SmartNotificationManager.getInstance(context);
			manager.asyncExecute(new TriggerTask(manager, manager, new Object[0], id));
		}
	}

}
