/*
 * Handles intents fired when a user opens or dismisses a messaging notification. It first sends
 * any PendingIntent carried in the "appPendingIntent" extra, then reports a read or delete
 * analytics event built from the topic, text, local flag and message ID extras. The service keeps
 * no state and returns START_NOT_STICKY, so the system does not restart it just to redeliver work.
 */
package com.yahoo.platform.mobile.messaging.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;
import com.yahoo.platform.mobile.push.Log;

public class NotificationService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding yields no interface.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A CanceledException from send is only logged, so the analytics event below is still
			// reported when the app's intent was cancelled.
			Parcelable intentParcelable = intent.getParcelableExtra("appPendingIntent");
			if (intentParcelable != null && intentParcelable instanceof PendingIntent) {
				((PendingIntent)intentParcelable).send();
			}
		} catch (PendingIntent.CanceledException e) {
			if (Log.sLevel <= Log.WARN) {
				Log.w("NotificationService", "onStartCommand(): exception - " + e);
			}
		}
		
		String action = intent.getAction();
		String type = intent.getStringExtra("eventType");
		String topic = intent.getStringExtra("topic");
		String txt = intent.getStringExtra("txt");
		boolean isLocal = intent.getBooleanExtra("local", false);
		String messageID = intent.getStringExtra("messageID");
		
		// Any other action reaches only the debug log line below.
		if ("ACTION_MESSAGING_READ_NOTIF".equals(action)) {
			YwaEvents.logReadNotification(YwaEvents.createParams(topic, txt, isLocal, messageID));
		} else if ("ACTION_MESSAGING_DELETE_NOTIF".equals(action)) {
			YwaEvents.sendEvent("msgsdk_deleted_notification", true,
					YwaEvents.getParamsForNotification(YwaEvents.createParams(topic, txt, isLocal, messageID)));
			if (Log.sLevel <= Log.DEBUG) {
				Log.d("MessagingYWA", "logDeleteNotificationEvent()");
			}
		}
		
		if (Log.sLevel <= Log.DEBUG) {
			Log.d("NotificationService", "onStartCommand: action" + action + ", type=" + type + ", topic=" + topic + ", local=" + isLocal + ", messageID=" + messageID);
		}
		
		return Service.START_NOT_STICKY;
	}
}
