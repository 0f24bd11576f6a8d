package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yahoo.platform.mobile.push.Log;

/**
 * This class is the broadcast receiver for GCM messages. It forwards data messages
 * to the GCM push service.
 * 
 */
public class MessagingSDKGCMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        // Intents without extras or an action are dropped.
        if (extras == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        final String messageType = gcm.getMessageType(intent);
        if (Log.sLevel <= Log.INFO) {
            Log.i("MessagingSDKGCMReceiver", "receive message type: " + messageType);
            Log.i("MessagingSDKGCMReceiver", "receive action: " + action);
        }

        // here "gcm" is the type of GoogleCloudMessaging constant message type
        if (!GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            // Only data messages are forwarded. Other GCM message types, such as send errors or
            // deleted messages, stop here.
            return;
        }

        // Nothing is forwarded until the GCM service has been created.
        MessageListener receiver = PushServiceLocator.getReceiver(PushType.GCM_PRODUCTION);
        if (receiver != null) {
            receiver.onMessage(action, extras);
        }
    }
}
