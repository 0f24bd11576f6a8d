/*
 * Receives a broadcast and queues a ReRegisterAlarmTask on the shared SmartNotificationManager, so
 * the work runs asynchronously instead of inside onReceive.
 */
package com.yahoo.platform.mobile.messaging.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.platform.mobile.push.Log;

public class SmartNotificationOnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Log.sLevel <= Log.DEBUG) {
			Log.d("SmartNotificationOnBootReceiver", "onReceive()");
		}
		
		SmartNotificationManager manager = SmartNotificationManager.getInstance(context);
		// The manager fills both of the task's first two constructor parameters.
		manager.asyncExecute(new ReRegisterAlarmTask(manager, manager));
	}

}
